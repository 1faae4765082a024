// Stand-in for Cocos2d-x's Java activity (the engine is native and not rebuilt here): it shows the
// view that onCreateView() gives and lets Cocos2dxHelper read the device.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		// Unlike Cocos2d-x, this loads no native library and sets the bare view as content, with
		// no layout or renderer.
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}
}
