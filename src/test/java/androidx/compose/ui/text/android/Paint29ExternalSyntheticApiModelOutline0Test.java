/*
 * Checks three static helpers under Robolectric. A render node can be made from a null argument,
 * and each call for a line-break-config builder returns a new builder. A boring layout built from
 * measured metrics keeps its text, its width and a single line.
 */
package androidx.compose.ui.text.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Paint29ExternalSyntheticApiModelOutline0Test {

    @Test
    public void createsRenderNodesLineBreakConfigBuildersAndBoringLayouts() {
        assertNotNull(Paint29ExternalSyntheticApiModelOutline0.createRenderNode(null));
        assertNotSame(Paint29ExternalSyntheticApiModelOutline0.createLineBreakConfigBuilder(),
                Paint29ExternalSyntheticApiModelOutline0.createLineBreakConfigBuilder());

        TextPaint paint = new TextPaint();
        // isBoring measures the one-line text with the paint, and those metrics go into
        // createBoringLayout, whose width of 300 is the value getWidth is expected to report.
        BoringLayout.Metrics metrics = BoringLayout.isBoring("Total 10.50", paint);
        BoringLayout layout = Paint29ExternalSyntheticApiModelOutline0.createBoringLayout("Total 10.50", paint, 300,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, metrics, false, null, 300, false);

        assertEquals("Total 10.50", layout.getText().toString());
        assertEquals(300, layout.getWidth());
        assertEquals(1, layout.getLineCount());
    }
}
