package com.teldazo.numier.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.teldazo.numier.R;
import com.teldazo.numier.fragments.ElegirMesa2;

/**
 * Table chooser: hosts ElegirMesa2, which lists the open accounts and opens Cash with the chosen one.
 */
public class ElegirMesa extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elegir_mesa);

		// Recreated (a rotation): the fragment is restored from the saved state.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.containerElegirMesa, new ElegirMesa2()).commit();
		}
	}

}
