/*
 * Runs the colour-blindness test end to end under Robolectric, reaching it from the main screen's
 * self-test page and stepping through every plate listed in the color_blind_data.txt asset. Each
 * round checks the plate's scaled width and that the readings stay hidden until the check button
 * is pressed. It also checks that the readings match one asset line and that the shown bitmap's
 * centre pixel equals that line's image. The test ends by checking that the plates cycle and that
 * back finishes the activity.
 */
package com.android.eyeshield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.eyeshield.fragment.EyeMainActivity;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ColorBlindTest {

    @Test
    public void colourBlindTestFromSelfTestPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.bindEyeService();
        ShadowSettings.setCanDrawOverlays(true);
        EyeMainActivity main = Robolectric.buildActivity(EyeMainActivity.class).setup().get();
        main.findViewById(R.id.sight_test_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.eye_sem_test).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ColorBlindTestActivity.class.getName(), started.getComponent().getClassName());
        ColorBlindTestActivity a = Robolectric.buildActivity(ColorBlindTestActivity.class, started).setup().get();

        ImageView plate = a.findViewById(R.id.color_blind_image);
        TextView readings = a.findViewById(R.id.color_blind_result);
        TextView check = a.findViewById(R.id.color_blind_check_result);
        // The plate is expected to fill the screen width less padding_10 on each side.
        int width = a.getResources().getDisplayMetrics().widthPixels
                - 2 * a.getResources().getDimensionPixelSize(R.dimen.padding_10);
        InputStream in = a.getAssets().open("color_blind_data.txt");
        // The asset is read as GBK; each line holds an image name and then three readings,
        // separated by commas.
        String[] lines = new String(in.readAllBytes(), Charset.forName("GBK")).split("\n");
        List<String> seen = new ArrayList<>();
        // The loop runs one more round than there are lines, so the last round shows the plate
        // that follows the final one.
        for (int k = 0; k <= lines.length; k++) {
            Bitmap shown = ((BitmapDrawable) plate.getDrawable()).getBitmap();
            assertEquals(width, shown.getWidth());
            assertEquals(View.INVISIBLE, readings.getVisibility());
            assertEquals(a.getString(R.string.sight_test_result), check.getText().toString());
            check.performClick();
            assertEquals(View.VISIBLE, readings.getVisibility());
            assertEquals(a.getString(R.string.next), check.getText().toString());
            // the readings are those of the plate shown
            String text = readings.getText().toString();
            seen.add(text);
            String image = null;
            for (String line : lines) {
                String[] f = line.split(",");
                // The readings text is the normal, red-green and colour-weak labels, each followed
                // by its field and joined by newlines; the matching line gives the image name.
                if (text.equals(a.getString(R.string.color_blind_normal) + f[1] + "\n"
                        + a.getString(R.string.color_blind_redgreen) + f[2] + "\n"
                        + a.getString(R.string.color_blind_colorweak) + f[3])) {
                    image = f[0];
                }
            }
            Bitmap source = BitmapFactory.decodeStream(a.getAssets().open(image));
            // Comparing centre pixels checks that the right picture is shown without depending on
            // its scaled size.
            assertEquals(source.getPixel(source.getWidth() / 2, source.getHeight() / 2),
                    shown.getPixel(width / 2, shown.getHeight() / 2));
            check.performClick();
        }
        // every plate once, then the first again
        assertEquals(lines.length, new HashSet<>(seen.subList(0, lines.length)).size());
        assertEquals(seen.get(0), seen.get(lines.length));

        a.findViewById(R.id.back_btn).performClick();
        assertTrue(a.isFinishing());
    }
}
