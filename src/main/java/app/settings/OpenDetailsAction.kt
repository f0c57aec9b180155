/*
 * When invoked with a movie, navigates the given controller to the "details" route.
 */
package app.settings

import androidx.navigation.NavHostController
import com.example.tvapp.model.Movie

class OpenDetailsAction(private val nav: NavHostController) : (Movie) -> Unit {
    override fun invoke(movie: Movie) {
        nav.navigate("details")
    }
}
