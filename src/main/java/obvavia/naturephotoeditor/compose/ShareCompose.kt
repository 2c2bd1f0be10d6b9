package obvavia.naturephotoeditor.compose

import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import unnamed.ShareComposables

class ShareCompose : ComponentActivity() {

    /**
     * Instance map, so each recreated activity, such as after rotation, starts with it empty.
     */
    val viewCache = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before setting content; Android throws if an activity skips super.onCreate.
        super.onCreate(savedInstanceState)
        // Sets the composable share screen as this activity's content, with no parent composition
        setContent(null, ShareComposables.content())
    }
}
