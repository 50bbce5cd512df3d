/*
 * Shows one image: onCreate reads the SelectableFile passed under the extra "img", and loadImage
 * decodes that file's path into a BitmapDrawable set on the ImageSwitcher.
 */
package com.example.zerocloud.ui.swicher;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageSwitcher;

import com.example.zerocloud.R;
import com.example.zerocloud.bean.SelectableFile;

public class ImageActivity extends Activity {
	ImageSwitcher imageSwitcher;
	SelectableFile imageInfo;
	
	private void loadImage(){
		imageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher);
		imageSwitcher.setImageDrawable(new BitmapDrawable(getResources(), imageInfo.getFile().getPath()));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_switcher);
		// This must run before loadImage, which reads the file; a missing extra leaves imageInfo
		// null.
		imageInfo = (SelectableFile) getIntent().getSerializableExtra("img");
		loadImage();
	}
}
