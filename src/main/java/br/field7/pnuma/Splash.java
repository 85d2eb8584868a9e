package br.field7.pnuma;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import br.field7.pnuma.custom.TaskUserLocation;
import br.field7.pnuma.dao.DB;

import java.io.IOException;

/**
 * Tela de carregamento.
 * 
 * 
 */
public class Splash extends FragmentActivity implements Runnable {

	/** Indica se apertou o botao voltar. */
	private boolean back;

	/** Banco de dados. */
	private DB db;
	private boolean dbCreated;

	/**
	 * Inicializa a activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean isPT = getResources().getBoolean(R.bool.isPT);
		if (isPT)
			setContentView(R.layout.splash);
		else
			setContentView(R.layout.splash_en);
		// Locks the splash screen to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Cria banco de dados local.
		db = new DB(getApplicationContext());

		try {
			// An IOException here is only logged. The splash still goes on, and run stores
			// DB_CREATE as false.
			db.createDataBase();
			dbCreated = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Carrega ultima posição do usuário.
		TaskUserLocation task = new TaskUserLocation(getApplicationContext());
		task.execute();

		// Chama activity de inicio depois de 2 segundos.
		Handler handler = new Handler();
		// Calls this class's run on the main thread after 2000 ms.
		handler.postDelayed(this, 2000);
	}

	@Override
	public void run() {
		// Fecha banco de dados local.
		db.close();

		SharedPreferences sp = getSharedPreferences("br.field7.pnuma.SHARED_PREFERENCES", Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored before Init starts.
		sp.edit().putBoolean("br.field7.pnuma.DB_CREATE", dbCreated).commit();

		// Se não pressionou o botão voltar.
		if (!back) {

			// Inicia nova activity.
			startActivity(new Intent("br.field7.pnuma.Init"));

			// Finaliza esta activity.
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		// Indica que apertou o botao voltar.
		back = true;

		// Setting back only stops run from starting Init. The delayed callback is never removed,
		// so it still closes the DB and writes the flag.
		super.onBackPressed();
	}

}
