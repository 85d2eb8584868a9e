/*
 * Lists establishments from the web service, sorted by distance from the user's stored location,
 * with a search box that filters the shown list and a button that opens the filter screen.
 * loadFragment posts a JSON body, either without filter values or built by execFilter from the
 * stored filter bundle. accessComplete passes a 200 reply to loadDataFragment, which parses, sorts
 * and shows it through showList. Tapping a row opens EstablishmentDetail with the row's id and the
 * current filter.
 */
package br.field7.pnuma;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.adapter.EstablishmentAdapter;
import br.field7.pnuma.custom.BaseFragment;
import br.field7.pnuma.custom.TaskServiceAccess;
import br.field7.pnuma.model.Establishment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Establishments extends BaseFragment implements View.OnClickListener {

    private EstablishmentAdapter adapter;

    private ListView list;

    /**
     * Replaced on each reply and sorted in place by bubbleSortList.
     */
    private List<Establishment> data = null;

    /**
     * Built from preferences before each sort; compareDistance needs it set first.
     */
    private Location userLocation = null;
    
    /**
     * Extras from the filter screen; null until execFilter is first called.
     */
    private Bundle dataFilter = null;
        
    public Establishments() {
        title = R.string.establishments;
        animationIn = R.anim.slider_left;
        animationOut = R.anim.slider_right;
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup cont, Bundle savedInstanceState) {
        inflater = inf;
        container = cont;
        if (container == null)
            return null;

        view = inflater.inflate(R.layout.establishments, container, false);

        list = (ListView) view.findViewById(R.id.establishments);
        view.findViewById(R.id.btn_filter).setOnClickListener(this);
        view.findViewById(R.id.read_more).setOnClickListener(this);
        
        setHasOptionsMenu(true);
             
        return view;
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {        
        inflater.inflate(R.menu.search, menu);
        
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String text) {
            	// Filters on every keystroke; submitting does nothing more.
            	getSearchText(text);
                return true;
            }

            public boolean onQueryTextSubmit(String query) {
                return true;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
        
    }

    @Override
    public void loadFragment() {
        // With no filter, all three keys are put with null, which org.json treats as removing the
        // key, so the body is an empty object.
        if (dataFilter == null){
            JSONObject json = new JSONObject();
            try {
                json.put("IdEstado", null);
                json.put("IdCidade", null);
                json.put("IdRamosAtividade", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadEstabelecimentos(json);
        }else{
            // A reload applies the values last returned, also when the filter screen was left
            // with Back.
            dataFilter.putBoolean("filter", true);
            execFilter(dataFilter);
        }
    }

    public void loadEstabelecimentos(JSONObject json){
        task = new TaskServiceAccess(this, "http://203.0.113.10/ws/app/Estabelecimentos", json);
        task.execute();    	
    }

	@Override
	public void sendView() {
		parent.sendViewStart(getString(R.string.establishments));
	}
	
    @Override
    public void accessComplete(ResponseServiceAccess response) {
        // Any other status shows the no-connection view and leaves the old list.
        if (response.getStatus() == 200){
            loadDataFragment(response.getContent());
        }else{
            showNoConnectionView();
        }
    }
    
    public void execFilter(Intent data){
        execFilter(data.getExtras());    	
    }

    public void execFilter(Bundle data){
        
    	// The bundle is kept even when filter is false, so a later loadFragment still applies it.
    	dataFilter = data;
    	
    	// Only a result from Clear or Apply, or a reload, sends a new request.
    	if (dataFilter.getBoolean("filter")){
    		  		    		
	        JSONObject json = new JSONObject();
	        try {
	            // Ids of 0 or below become null and so are left out, and the activity list holds
	            // Bar, Hotel, both or neither. For example, state 5 with only hotel on gives
	            // IdEstado 5 and IdRamosAtividade [2], with no IdCidade.
	            json.put("IdEstado", dataFilter.getInt("IdEstado") > 0 ?  dataFilter.getInt("IdEstado") : null);
	            json.put("IdCidade", dataFilter.getInt("IdCidade") > 0 ? dataFilter.getInt("IdCidade") : null);
                JSONArray ramos = new JSONArray();
                if (dataFilter.getBoolean("bar"))
                    ramos.put(RamosAtividade.Bar);
                if (dataFilter.getBoolean("hotel"))
                    ramos.put(RamosAtividade.Hotel);
                
	            json.put("IdRamosAtividade", ramos);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        loadEstabelecimentos(json);
    	}    	
    }

    public void loadDataFragment(String jsoStr) {
        data = new ArrayList<Establishment>();
        int len = 0;
        try {

        	JSONArray arr = new JSONArray(jsoStr);
        	// len is taken before the loop, so if an item fails to parse, the items before it are
        	// kept and a nonzero len still sends them to sorting.
        	len = arr.length();
        	
        	for (int i = 0; i < len; i ++){
        		JSONObject jso = arr.getJSONObject(i);
        		Establishment estab = new Establishment();
        		estab.setId(jso.getInt("Id"));
        		estab.setName(jso.getString("Nome"));
        		estab.setImage( jso.getString("Imagem") );
        		estab.setLatitude(jso.getDouble("Latitude"));
        		estab.setLongitude(jso.getDouble("Longitude"));
                data.add(estab);
        	}
        	
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        // An empty reply shows a message and an empty list without sorting.
        if (len > 0)
        	sortByDistance();
        else{
        	parent.showMessage(getString(R.string.no_establishment));
        	showList();
        }
        
    }

    @Override
    public void locationComplete(boolean locUpdate) {
       
    }

    private void sortByDistance() {
    	userLocation = new Location("user");
		// Coordinates come from the stored float preferences, whatever they last held.
		userLocation.setLatitude( parent.getPrefFloat("br.field7.pnuma.USER_LATITUDE") );
		userLocation.setLongitude( parent.getPrefFloat("br.field7.pnuma.USER_LONGITUDE") );
        bubbleSortList();
        showList();
    }

    public void showList() {
        adapter = new EstablishmentAdapter(parent, data);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long rowId) {
                // The clicked row view's id is used as the establishment id.
                openDetail(v.getId());
            }
        });

        showFragment(R.id.v_establishments);
    }

    private void openDetail(int id) {
        EstablishmentDetail frag = new EstablishmentDetail();
        // The filter goes along to the detail screen.
        frag.setData(id, dataFilter);
        ((Init)parent).loadContent(frag);
    }
 
    private void getSearchText(String txt){
    	// No adapter until the list has loaded.
    	if (adapter != null)
    		adapter.getFilter().filter(txt);
    }
    
    // Orders the list by distance from the user, nearest first
    public void bubbleSortList() {
        // Each pass moves the farthest remaining item to the end; n items take n(n-1)/2
        // comparisons, each computing both distances.
        int j, i, total = data.size();

        if (total > 1) {
            for (j = total - 1; j >= 1; j--) {
                for (i = 0; i < j; i++) {
                    if (compareDistance(data.get(i), data.get(i + 1))) {
                        Establishment temp;

                        temp = data.get(i);
                        data.set(i, data.get(i + 1));
                        data.set(i + 1, temp);
                    }
                }
            }
        } else if (total == 1) {
            // A single item is compared with itself, which stores its distance.
            compareDistance(data.get(0), data.get(0));
        }
    }

    public boolean compareDistance(Establishment pontoA, Establishment pontoB) {

        // Computes each point's distance from userLocation in metres and stores it on the item. It
        // returns true when A is farther than B, which makes the sort swap them.
        double distA = 0,
	    	distB = 0,
	    	lat = pontoA.getLatitude(), 
	    	lng  = pontoA.getLongitude(); 
	
	    // A latitude or longitude of exactly 0 skips the distance, which then counts as 0 and is
	    // not stored. For example, A at 5000 m and B without coordinates gives 5000 > 0, so they
	    // swap and B ends up before A.
	    if (lat != 0 && lng != 0) {
	        Location itemLocation = new Location("ponto");
	        itemLocation.setLatitude(lat);
	        itemLocation.setLongitude(lng);
	        distA = userLocation.distanceTo(itemLocation);
	        pontoA.setDistance(distA);
	    }
	
	    lat = pontoB.getLatitude(); 
	    lng  = pontoB.getLongitude(); 
	
	    if (lat != 0 && lng != 0) {
	        Location itemLocation = new Location("ponto");
	        itemLocation.setLatitude(lat);
	        itemLocation.setLongitude(lng);
	        distB = userLocation.distanceTo(itemLocation);
	        pontoB.setDistance(distB);
	    }
	
	    return distA > distB;
    }    
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()){
	    	case R.id.read_more:
	    		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_establishment))));
	    		break;
	    	
	    	case R.id.btn_filter:
	    		((Init)parent).openFilter(dataFilter);
	    		break;
    	}
    	
    }
    
    /**
     * Activity-type ids sent in IdRamosAtividade when the matching switch is on.
     */
    public static class RamosAtividade {
    	public static int Bar = 3;
    	public static int Hotel = 2;
    }
}
