package obvavia.naturephotoeditor.splashexit.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import obvavia.naturephotoeditor.R;

import unnamed.BitmapLoader;

/**
 * Shows the saved picture that was tapped in MyCreationActivity's list: the one at its static
 * clickedIndex in its static imagePaths.
 */
public class ImageShowActivity extends AppCompatActivity {
    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        imageView = findViewById(R.id.ivShowImage);
        imageView.setImageBitmap(BitmapLoader.load(this, MyCreationActivity.imagePaths.get(MyCreationActivity.clickedIndex)));
    }
}
