/*
 * Picks the first fragment shown in containerWelcome. An "abrir" extra chooses between the welcome
 * and main fragments, a "reset" extra shows the splash screen, and otherwise the stored "url"
 * preference decides: an empty value opens the welcome fragment and any other value opens the main
 * one. Back is disabled, and a recreated activity adds nothing.
 */
package com.teldazo.numier.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.teldazo.numier.R;
import com.teldazo.numier.fragments.MainFragment;
import com.teldazo.numier.fragments.SplashScreen;
import com.teldazo.numier.fragments.WelcomeFragment;
import com.teldazo.numier.utils.PreferencesUtils;

public class Welcome extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		// Recreated (a rotation): the fragment on screen is restored from the saved state.
		if( savedInstanceState != null ){
			return;
		}
		
		if( getIntent().getStringExtra("abrir")!= null ){
			
			// Only the exact value "welcome" opens WelcomeFragment; any other value opens
			// MainFragment.
			if( getIntent().getStringExtra("abrir").equals("welcome") ){
				getSupportFragmentManager().beginTransaction().add(R.id.containerWelcome, new WelcomeFragment()).commit();
			}else{
				getSupportFragmentManager().beginTransaction().add(R.id.containerWelcome, new MainFragment()).commit();
			}
			
		}else{

			if( getIntent().getStringExtra("reset")!= null ){
				
				resetPDA();
				
			}else{
			
				// The value must be non-null, since equals is called on it directly.
				String url = PreferencesUtils.getValueOfPreferences(Welcome.this, "NumierPreferences", "url");
				
				if( url.equals("") ){
					getSupportFragmentManager().beginTransaction().add(R.id.containerWelcome, new WelcomeFragment()).commit();
				}else{
					getSupportFragmentManager().beginTransaction().add(R.id.containerWelcome, new MainFragment()).commit();
				}
			
			}
		}
		
	}
	
	// Desactivamos el botón atrás.
    @Override
    public void onBackPressed() {
    	
    }
    
    // Reemplazamos el contenido por la SplashScreen.
    public void resetPDA(){
		// replace removes whatever fragment the container holds, whereas connectPDA adds the
		// splash screen on top of the current content.
		getSupportFragmentManager().beginTransaction().replace(R.id.containerWelcome, new SplashScreen()).commit();
		
    }
    
    // Mostramos la SplashScreen.
    public void connectPDA(){
    	getSupportFragmentManager().beginTransaction().add(R.id.containerWelcome, new SplashScreen()).commit();
    }
	
	
	
}
