/*
 * Builds the share screen in Compose. content() wraps ShareScreen for a host activity. ShareScreen
 * reads the picture's file path from the activity intent's data Uri, shows a preview and routes
 * each button to goHome, share or finish. Back, Home and the system back key all go through
 * goHome. Each share button passes the same path with a different target package, or none for the
 * chooser.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import obvavia.naturephotoeditor.R
import obvavia.naturephotoeditor.activity.HomeActivity
import java.io.File

/**
 * The content of the Compose share screen: the saved picture (the intent's data) with Back and
 * Home, which go to Home, the share targets Facebook, WhatsApp, Instagram and More, and "Make
 * another", which closes the screen, as the share screen ShareActivity shows them.
 */
object ShareComposables {
    fun content(): @Composable () -> Unit = { ShareScreen() }

    @Composable
    fun ShareScreen() {
        val activity = LocalContext.current as Activity
        // remember keeps the path and the loaded bitmap across recompositions, so the file is read
        // and scaled only once. A missing data Uri leaves both null: the preview is hidden and
        // every share does nothing.
        val path = remember { activity.intent.data?.path }
        val picture = remember { path?.let { BitmapLoader.loadScaled(activity, intArrayOf(720, 720), it) } }
        // Intercepts the system back key so it leaves the same way as the Back button instead of
        // only closing this screen.
        BackHandler { goHome(activity) }
        Column(Modifier.fillMaxSize().background(Color.White).padding(12.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Button(stringResource(R.string.compose_back)) { goHome(activity) }
                BasicText(stringResource(R.string.share_title), style = TextStyle(fontSize = 20.sp))
                Button(stringResource(R.string.compose_home)) { goHome(activity) }
            }
            // weight(1f) gives the preview all the height left over by the two button rows and the
            // bottom button.
            Box(Modifier.weight(1f).fillMaxWidth().padding(vertical = 12.dp), contentAlignment = Alignment.Center) {
                if (picture != null) {
                    Image(picture.asImageBitmap(), contentDescription = stringResource(R.string.share_title))
                }
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                Button(stringResource(R.string.share_facebook)) { share(activity, path, "com.facebook.katana", "Facebook") }
                Button(stringResource(R.string.share_whatsapp)) { share(activity, path, "com.whatsapp", "WhatsApp") }
                Button(stringResource(R.string.share_instagram)) { share(activity, path, "com.instagram.android", "Instagram") }
                Button(stringResource(R.string.share_more)) { share(activity, path, null, null) }
            }
            Box(Modifier.fillMaxWidth().padding(top = 12.dp), contentAlignment = Alignment.Center) {
                Button(stringResource(R.string.share_make)) { activity.finish() }
            }
        }
    }

    @Composable
    fun Button(text: String, onClick: () -> Unit) {
        // clickable comes before background and padding, so the whole padded green box responds to
        // taps.
        BasicText(text, Modifier.clickable(onClick = onClick).background(Color(0xFF2E7D32)).padding(horizontal = 8.dp, vertical = 10.dp),
            style = TextStyle(color = Color.White, fontSize = 14.sp))
    }

    fun goHome(activity: Activity) {
        activity.startActivity(Intent(activity, HomeActivity::class.java))
        // Home is started first, then finishAffinity closes this activity and those below it with
        // the same task affinity, so Back from Home does not return here.
        activity.finishAffinity()
    }

    /** Sends the picture to the app of this package, or through the chooser when there is none. */
    fun share(activity: Activity, path: String?, targetPackage: String?, appName: String?) {
        if (path == null) return
        val intent = Intent(Intent.ACTION_SEND).setType("image/*")
            .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + activity.packageName)
            .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "obvavia.naturephotoeditor.fileprovider", File(path)))
        if (targetPackage == null) {
            activity.startActivity(Intent.createChooser(intent, "Share Image using"))
            return
        }
        try {
            // setPackage limits the intent to one app. When that app is not installed,
            // startActivity throws ActivityNotFoundException, which is caught here and shown as a
            // toast naming the app.
            activity.startActivity(intent.setPackage(targetPackage))
        } catch (e: Exception) {
            Toast.makeText(activity, "$appName doesn't installed", Toast.LENGTH_LONG).show()
        }
    }
}
