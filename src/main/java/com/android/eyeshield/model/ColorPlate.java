package com.android.eyeshield.model;

/**
 * One colour-blind test plate: its asset image path and what normal, red-green blind and colour
 * weak eyes read on it.
 */
public class ColorPlate {

    private String imagePath;

    private String normalResult;

    private String redGreenResult;

    private String colorWeakResult;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getNormalResult() {
        return normalResult;
    }

    public void setNormalResult(String normalResult) {
        this.normalResult = normalResult;
    }

    public String getRedGreenResult() {
        return redGreenResult;
    }

    public void setRedGreenResult(String redGreenResult) {
        this.redGreenResult = redGreenResult;
    }

    public String getColorWeakResult() {
        return colorWeakResult;
    }

    public void setColorWeakResult(String colorWeakResult) {
        this.colorWeakResult = colorWeakResult;
    }
}
