/*
 * Runs a colour-blindness plate test: onCreate reads plate records from a text asset, shuffles
 * them and shows the first plate scaled to the screen width. Each plate goes through two button
 * states set by showCheckButton. The first reveals the hidden normal, red-green and colour-weak
 * readings; the second advances index and calls showPlate, which loads the next image and resets
 * the button. The current Bitmap is recycled before the next plate loads and when the activity is
 * destroyed.
 */
package com.android.eyeshield;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.eyeshield.model.ColorPlate;
import com.android.eyeshield.util.AppUtils;
import com.android.eyeshield.util.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ColorBlindTestActivity extends BaseThemeActivity {

    private List<ColorPlate> plates;
    private ImageView plateImage;
    private TextView resultText;

    private int imageSize;
    private Bitmap currentBitmap;

    private int index = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Registers in EyeApplication's activity list before the base onCreate, which applies the
        // theme; onDestroy removes it again.
        EyeApplication.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_color_blind_test);
        View container = findViewById(R.id.root_layout);
        // Top padding equal to the status bar height keeps the content below the status bar.
        container.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        plateImage = (ImageView) findViewById(R.id.color_blind_image);
        resultText = (TextView) findViewById(R.id.color_blind_result);

        InputStream is = null;
        try {
            is = getAssets().open("color_blind_data.txt");

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // The asset is decoded as GBK, so it must be saved in that encoding or non-ASCII
            // readings come out garbled.
            String data = new String(buffer, "GBK");

            // Each line: image asset path, normal reading, red-green reading, color-weak reading
            String[] lines = data.split("\n");
            // Each line needs at least four comma-separated fields. A shorter line throws
            // ArrayIndexOutOfBoundsException, which the IOException catch does not handle. split
            // drops trailing empty lines.
            plates = new ArrayList<>();
            for (String line : lines) {
                String[] items = line.split(",");
                ColorPlate colorPlate = new ColorPlate();
                colorPlate.setImagePath(items[0]);
                colorPlate.setNormalResult(items[1]);
                colorPlate.setRedGreenResult(items[2]);
                colorPlate.setColorWeakResult(items[3]);
                plates.add(colorPlate);
            }
            // Shuffling gives a new plate order each time the activity is created.
            Collections.shuffle(plates);

            // Example: a 1080 px wide screen with padding_10 of 30 px gives imageSize 1080 - 60 =
            // 1020.
            imageSize = AppUtils.getScreenWidth(this) - (int) getResources().getDimension(R.dimen.padding_10) * 2;
            showPlate();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    private void showCheckButton(boolean isCheckButton) {
        if (isCheckButton) {
            ((TextView) findViewById(R.id.color_blind_check_result)).setText(getResources().getString(R.string.next));
            findViewById(R.id.color_blind_check_result).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    index++;
                    // After the last plate, index wraps to 0, so the test loops over the shuffled
                    // list.
                    if (index == plates.size()) {
                        index = 0;
                    }
                    showPlate();
                }
            });
        } else {
            ((TextView) findViewById(R.id.color_blind_check_result)).setText(getResources().getString(R.string.sight_test_result));
            findViewById(R.id.color_blind_check_result).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resultText.setVisibility(View.VISIBLE);
                    // Once the answers are shown, the same button becomes the next-plate button.
                    showCheckButton(true);
                }
            });
        }
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    protected void onDestroy() {
        EyeApplication.getInstance().removeActivity(this);
        super.onDestroy();
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }

    private void showPlate() {

        if (index < plates.size()) {
            if (currentBitmap != null) {
                currentBitmap.recycle();
            }

            AssetManager assetManager = this.getAssets();
            InputStream inputStream = null;
            try {
                inputStream = assetManager.open(plates.get(index).getImagePath());
                currentBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

                // Height keeps the aspect ratio using integer division: a 500x400 image with
                // imageSize 1020 becomes 1020x816.
                currentBitmap = ImageUtils.scaleBitmap(currentBitmap, imageSize, (imageSize * currentBitmap.getHeight()) / currentBitmap.getWidth());
                plateImage.setImageBitmap(currentBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The readings stay hidden until the check button is pressed.
            resultText.setVisibility(View.INVISIBLE);
            String resultContent = getResources().getString(R.string.color_blind_normal) + plates.get(index).getNormalResult() + "\n";
            resultContent += getResources().getString(R.string.color_blind_redgreen) + plates.get(index).getRedGreenResult() + "\n";
            resultContent += getResources().getString(R.string.color_blind_colorweak) + plates.get(index).getColorWeakResult();
            resultText.setText(resultContent);

            showCheckButton(false);
        } else {
            Toast.makeText(this, "Over", Toast.LENGTH_SHORT).show();
        }
    }
}
