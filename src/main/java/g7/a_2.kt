package g7

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.calbeza.component.AppDepComponent
import com.calbeza.component.R
import com.calbeza.component.providers.HardcodedFeaturesProvider

/**
 * The pages' colours when the app has Pragmatic bingo: its background and text colour in place
 * of the page's own.
 */
class a_2 {
    companion object {
        fun setBingoPragmaticBackground(context: Context, view: View) {
            if (isBingoPragmatic()) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.bingo_pragmatic_background))
            }
        }

        fun setBingoPragmaticTextColour(context: Context, textView: TextView, @ColorRes colour: Int) {
            val colourRes = if (isBingoPragmatic()) R.color.bingo_pragmatic_text else colour
            textView.setTextColor(ContextCompat.getColor(context, colourRes))
        }

        private fun isBingoPragmatic(): Boolean =
            AppDepComponent.getComponentDep().isFeatureEnabled(HardcodedFeaturesProvider.ProductFeature.PragmaticBingo)
    }
}
