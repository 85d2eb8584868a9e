/*
 * Lets the user narrow the establishment list by state, city and the bar and hotel switches,
 * starting from any choice passed in the intent extras. It requests the state list on start, and
 * picking a state requests that state's cities. Both replies arrive in accessComplete, which tells
 * them apart by the URL of the last task. The picks live in the estado and cidade fields, which
 * the spinner listeners update, and finish() packs them with the switch states into the result.
 */
package br.field7.pnuma;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;

import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.custom.BaseFragmentActivity;
import br.field7.pnuma.custom.TaskServiceAccess;
import br.field7.pnuma.model.DataCombo;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lets the user pick a state, a city and the bar and hotel switches. The choices are always
 * returned from finish() with result code Init.FILTER.
 */
public class EstablishmentFilter extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Id 0 means no choice; ids go back as they are, so the caller receives 0 for none.
	 */
	private DataCombo cidade = new DataCombo(0);
	private DataCombo estado = new DataCombo(0);
	private Bundle dataFilter;
	
	/**
	 * Stays false unless Clear or Apply was pressed, so leaving by Back or Up returns the values
	 * with filter false.
	 */
	private boolean filter = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.establishment_filter);
        
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.establishments));
        
        findViewById(R.id.btn_clear).setOnClickListener(this);
        findViewById(R.id.btn_apply).setOnClickListener(this);
        
        dataFilter = getIntent().getExtras();
        if (dataFilter != null){
        	// Only nonzero ids replace the defaults. A missing key reads as 0, and a missing
        	// boolean reads as false, so both switches are turned off when extras exist without
        	// them.
        	if (dataFilter.getInt("IdEstado") != 0)
        		estado  = new DataCombo(dataFilter.getInt("IdEstado"));
        	if (dataFilter.getInt("IdCidade") != 0)
        		cidade = new DataCombo(dataFilter.getInt("IdCidade"));
        	((Switch) findViewById(R.id.bar)).setChecked(dataFilter.getBoolean("bar")); 
    		((Switch) findViewById(R.id.hotel)).setChecked(dataFilter.getBoolean("hotel"));
        }
        
        // The states list is fetched even when a saved choice exists, since the spinners are built
        // only from replies.
        task = new TaskServiceAccess(this, "http://203.0.113.10/ws/app/Estado");
        task.execute();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            super.onBackPressed();
            break;
        }
        return true;
    }
    
    @Override
    public void accessComplete(ResponseServiceAccess response) {
    	
    	if (response.getStatus() == 200){
    		// The shared task field holds whichever request started last, so its URL decides which
    		// list a reply belongs to. Replies other than 200 are dropped, and the spinner stays
    		// unfilled.
    		if ( task.getUrl().equals( "http://203.0.113.10/ws/app/Estado" ) ){
                loadDataEstado(response.getContent());
            }else{
                loadDataCidade(response.getContent());
            }
    	}
    }

	private void loadDataCidade(String content) {

    	try {
			JSONArray arr = new JSONArray(content);
	
			ArrayAdapter<DataCombo> adapter = new ArrayAdapter<DataCombo>(this, R.layout.spinner_item);
	
			int len = arr.length();
	
			// Position 0 is a placeholder with id 0, which the Clear button selects.
			adapter.add(new DataCombo(0, getString(R.string.select)));
			
			for (int i = 0; i < len; i++) {
			    DataCombo est = new DataCombo();
			    est.setId(arr.getJSONObject(i).getInt("Id"));
			    est.setLabel(arr.getJSONObject(i).getString("Nome"));
			    adapter.add(est);
			}
	
			((Spinner) findViewById(R.id.cidade)).setAdapter(adapter);
	
			((Spinner) findViewById(R.id.cidade)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		
				@Override
			    public void onItemSelected(AdapterView<?> adapterView, View arg1, int pos, long arg3) {
				    // Only the stored pick changes here. The restored city is preselected after
				    // the listener is set, found through ArrayAdapter.getPosition, which compares
				    // items with equals.
				    cidade = (DataCombo) adapterView.getItemAtPosition(pos);
				}
		
				@Override
			    public void onNothingSelected(AdapterView<?> arg0) {
		
			    }
			});
		
			((Spinner) findViewById(R.id.cidade)).setSelection(adapter.getPosition(cidade));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	private void loadCidade(DataCombo data) {
    	estado = data;
    	// The placeholder (id 0) is recorded as the state but starts no request, so the city list
    	// keeps its last content.
    	if (estado.getId() != 0){
			task = new TaskServiceAccess(this, "http://203.0.113.10/ws/app/CidadesDoEstado/" + estado.getId());
			task.execute();
    	}
    }
    
    private void loadDataEstado(String strJSON) {
		
		try {
			JSONArray arr = new JSONArray(strJSON);
	
			ArrayAdapter<DataCombo> adapter = new ArrayAdapter<DataCombo>(this, R.layout.spinner_item);
	
			int len = arr.length();
			
			adapter.add(new DataCombo(0, getString(R.string.select)));
	
			for (int i = 0; i < len; i++) {
			    DataCombo est = new DataCombo();
			    est.setId(arr.getJSONObject(i).getInt("Id"));
			    est.setLabel(arr.getJSONObject(i).getString("Nome"));
			    adapter.add(est);
			}
	
			((Spinner) findViewById(R.id.estado)).setAdapter(adapter);
	
			((Spinner) findViewById(R.id.estado)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			    
				@Override
			    public void onItemSelected(AdapterView<?> adapterView, View arg1, int pos, long arg3) {
				    // Also runs for the selection made right after the list loads, which is how a
				    // restored state fetches its cities.
				    loadCidade((DataCombo) adapterView.getItemAtPosition(pos));
				}
	
			    @Override
			    public void onNothingSelected(AdapterView<?> arg0) {
	
			    }
			});
	
			((Spinner) findViewById(R.id.estado)).setSelection(adapter.getPosition(estado));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void locationComplete(boolean locUpdate) {
		
	}

	@Override
	public void sendView() {
		sendViewStart(getString(R.string.establishments_filter));
	}

	@Override
	public void goHome() {
				
	}
	
	@Override
	public void finish() {
		// Runs on every exit, Back included, so the caller always gets a result with code
		// Init.FILTER carrying the current picks and switches.
		Intent data = new Intent();
		data.putExtra("IdCidade", cidade.getId());
		data.putExtra("IdEstado", estado.getId());
		data.putExtra("bar", ((Switch) findViewById(R.id.bar)).isChecked()); 
		data.putExtra("hotel", ((Switch) findViewById(R.id.hotel)).isChecked());
		data.putExtra("filter", filter);
		setResult(Init.FILTER, data);
	    super.finish();    
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.btn_clear:
			// Clearing resets both ids to 0 and turns both switches on before leaving, so the
			// caller reloads with no state or city and both activity types.
			filter = true;
			cidade = new DataCombo(0);
			estado = new DataCombo(0);
			
			((Spinner) findViewById(R.id.estado)).setSelection(0);
			((Spinner) findViewById(R.id.cidade)).setSelection(0);
			((Switch) findViewById(R.id.bar)).setChecked(true); 
			((Switch) findViewById(R.id.hotel)).setChecked(true);
			
			finish();
			break;
			
		case R.id.btn_apply:
			filter = true;			
			finish();			
			break;
							
		}
	}
	
}
