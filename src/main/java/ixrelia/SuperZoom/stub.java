package ixrelia.SuperZoom;

import android.os.Bundle;
import android.preference.PreferenceActivity;

//Settings screen; App reads the choices back in onResume
public class stub extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
