/*
 * Callback that navigates the held controller to the "details" route when given a movie.
 */
package app.settings

import androidx.navigation.NavHostController
import com.example.tvapp.model.Movie

class OpenDetailsHandler(private val nav: NavHostController) : (Movie) -> Unit {
    override fun invoke(movie: Movie) {
        this.nav.navigate("details")
    }
}
