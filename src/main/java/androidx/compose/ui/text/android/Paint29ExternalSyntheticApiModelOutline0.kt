/*
 * Holds stateless static helpers, each of which calls one platform constructor (render node,
 * line-break config builder or boring layout) and returns the new object without changing any
 * argument.
 */
package androidx.compose.ui.text.android

import android.graphics.RenderNode
import android.graphics.text.LineBreakConfig
import android.text.BoringLayout
import android.text.Layout
import android.text.TextPaint
import android.text.TextUtils

object Paint29ExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun createRenderNode(debugName: String?): RenderNode {
        // A null debugName is passed on as is.
        return RenderNode(debugName)
    }

    @JvmStatic
    fun createLineBreakConfigBuilder(): LineBreakConfig.Builder {
        return LineBreakConfig.Builder()
    }

    @JvmStatic
    fun createBoringLayout(source: CharSequence, paint: TextPaint, width: Int,
            align: Layout.Alignment, spacingmult: Float, spacingadd: Float, metrics: BoringLayout.Metrics,
            includepad: Boolean, ellipsize: TextUtils.TruncateAt?, ellipsizedWidth: Int, useFallbackLineSpacing: Boolean): BoringLayout {
        // The arguments go through unchanged, in the constructor's own order, with
        // useFallbackLineSpacing last.
        return BoringLayout(source, paint, width, align, spacingmult, spacingadd,
                metrics, includepad, ellipsize, ellipsizedWidth, useFallbackLineSpacing)
    }

    // Intentionally empty.
    @JvmStatic
    fun noOp() {}
}
