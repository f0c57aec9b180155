package app.settings

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Lets a grid item span three columns
object SpacerItemLambda : (LazyGridItemSpanScope) -> GridItemSpan {
    /**
     * The span is the same for every item, whatever the grid's column count.
     */
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan {
        return GridItemSpan(3)
    }
}
