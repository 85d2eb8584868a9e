/*
 * Shows one establishment fetched by id from the web service and turns its optional fields into
 * actions: calling the phone, opening a map, and downloading then viewing two PDF documents.
 * setData stores the id and the caller's filter in the arguments, and onCreate reads them back.
 * loadFragment sends the request, and accessComplete hands a 200 reply to load, which fills the
 * layout and wires each button only when its data is present. Button taps go to onClick, and a
 * finished download reports back through downloadComplete, which opens the saved file with
 * openPdf.
 */
package br.field7.pnuma;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import br.field7.AppConfig;
import br.field7.Utils;
import br.field7.communication.ResponseServiceAccess;
import br.field7.pnuma.custom.BaseFragment;
import br.field7.pnuma.custom.LoaderImage;
import br.field7.pnuma.custom.OnDownloadComplete;
import br.field7.pnuma.custom.TaskDownloadFile;
import br.field7.pnuma.custom.TaskServiceAccess;
import br.field7.pnuma.custom.widget.CustomTextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class EstablishmentDetail extends BaseFragment implements View.OnClickListener, OnDownloadComplete {

    /**
     * Coordinates stay 0 unless the reply has both Latitude and Longitude, and only the map button
     * reads them.
     */
    private int id;
    private double latitude;
    private double longitude;
    
    /**
     * File names as the reply gives them, set only after isInsideLocalFolder accepts them; each is
     * used both for the local lookup and to build its download URL.
     */
    public String fileNamePlano;
    public String fileNamePanel;
    
    public String urlFilePlano;
    public String urlFilePanel;
    
    private String nome;
    
    public String telefone;
    
    public LoaderImage loaderImg;
    
    public CustomTextView lblProgress;
    public ProgressBar progressPlano;
    
    /**
     * Holds only the most recent download, so starting the second document replaces the reference
     * to the first task.
     */
    public TaskDownloadFile download;

    /**
     * Kept so the filter from the list screen travels with this screen.
     */
    public Bundle dataFilter;
    
    public EstablishmentDetail(){
        title = R.string.establishment;
        animationIn = R.anim.slider_up;
        animationOut = R.anim.slider_down;
    }
    
    /**
     * Call this before loadFragment. The id goes straight into the request URL, and if it is never
     * set, id 0 is requested. Both are kept in the arguments, which the system hands back when it
     * recreates the fragment.
     */
    public void setData(int i, Bundle dataFilter){
        id = i;
        this.dataFilter = dataFilter;
        Bundle args = new Bundle();
        args.putInt("id", i);
        args.putBundle("dataFilter", dataFilter);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on setData having set the arguments; reading them back here restores id and
        // filter when the fragment is recreated.
        id = getArguments().getInt("id");
        dataFilter = getArguments().getBundle("dataFilter");
        loaderImg = new LoaderImage(parent.getApplicationContext());
    }
    
    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup cont, Bundle savedInstanceState) {
    	inflater = inf;
    	container = cont;
        // Without a container no view is built and the method returns null.
        if (container == null)
            return null;
        
        view = inflater.inflate(R.layout.establishment_detail, container, false);

        return view;
    }

    @Override
    public void loadFragment() {
        task = new TaskServiceAccess(this, "http://203.0.113.10/ws/app/Estabelecimento/" + id );
        task.execute();
    }

    @Override
    public void accessComplete(ResponseServiceAccess response) {
    	// Any status other than 200 shows the no-connection view instead of parsing.
    	if (response.getStatus() == 200){
            load(response.getContent());
        }else{
            showNoConnectionView();
        }
    }

    public void load(String strJSON) {
        try {
        	// Every key below is read with getString or getDouble, so a missing key throws. Fields
        	// already set stay filled, later buttons keep their layout default, and the fragment
        	// is still shown at the end.
        	JSONObject jso = new JSONObject(strJSON);
        	nome = jso.getString("Nome");
        	
        	setDataText(R.id.cidade, jso.getString("NomeCidade"));
        	setDataText(R.id.nome, nome);
        	setDataText(R.id.descricao, jso.getString("Descricao"));
        	setDataText(R.id.endereco, jso.getString("Endereco"));
        	setDataText(R.id.horario, jso.getString("HorarioAtendimento"));
        	
        	telefone = jso.getString("Telefone");
        	
        	// A number of only spaces trims to length 0, so the call button is hidden rather than
        	// wired.
        	if (telefone.trim().length() > 0){
        		setDataText(R.id.fone, jso.getString("Telefone"));
        		view.findViewById(R.id.call_fone).setOnClickListener(this);
        	}else{
        		view.findViewById(R.id.call_fone).setVisibility(View.GONE);
        	}
        	
        	// A JSON null image leaves the image view as the layout has it.
        	if (!jso.isNull("Imagem"))
        		loaderImg.loader.displayImage("http://files.example/upload/estabelecimento/" + jso.getString("Imagem"), (ImageView) view.findViewById(R.id.imagem), loaderImg.opt);
        	        	
        	// A document is offered only if its name resolves inside the local download folder;
        	// otherwise its button is hidden, so onClick never runs for it with a null file name.
        	if (!jso.isNull("ArquivoPlanoTrabalho") && isInsideLocalFolder(jso.getString("ArquivoPlanoTrabalho"))){
        		view.findViewById(R.id.activity_plan).setOnClickListener(this);
        		fileNamePlano = jso.getString("ArquivoPlanoTrabalho");
        		urlFilePlano = "http://files.example/upload/estabelecimento/" + fileNamePlano;
        	}else{
        		view.findViewById(R.id.activity_plan).setVisibility(View.GONE);
        	}
        	
        	if (!jso.isNull("ArquivoPledge") && isInsideLocalFolder(jso.getString("ArquivoPledge"))){
        		view.findViewById(R.id.panel_compromise).setOnClickListener(this);
        		fileNamePanel = jso.getString("ArquivoPledge");
        		urlFilePanel = "http://files.example/upload/estabelecimento/" + fileNamePanel; 
        	}else{
        		view.findViewById(R.id.panel_compromise).setVisibility(View.GONE);
        	}
        	
        	// Both coordinates must be non-null; if either is missing, the map button stays
        	// visible but has no listener.
        	if (!jso.isNull("Latitude") && !jso.isNull("Longitude")){
        		latitude = jso.getDouble("Latitude");
    			longitude = jso.getDouble("Longitude");
    			view.findViewById(R.id.call_map).setOnClickListener(this);
    		}
        	
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        // Runs after a parse failure too, so a partly filled screen is shown.
        showFragment(R.id.establishment_detail);
    }

    @Override
    public void locationComplete(boolean locUpdate) {
        
    }


	@Override
	public void sendView() {
		parent.sendViewStart(getString(R.string.establishment));
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()){
		
		case R.id.call_map:
			((Init)parent).loadContent(Map.newInstance(nome, latitude, longitude));
			break;
		
		case R.id.call_fone:
			parent.callPhone(telefone);
			break;
				
		case R.id.activity_plan:
			// A file already in the local folder opens at once; otherwise a download starts, and
			// the button is hidden while its progress bar shows until downloadComplete.
			if (!Utils.fileExists(fileNamePlano)){
				download = new TaskDownloadFile(parent.getApplicationContext(), urlFilePlano, fileNamePlano);
				// The button's view id travels with the task and comes back in downloadComplete to
				// show this button again.
				download.setId(v.getId());
				download.setOnDownloadComplete(this);
				download.setProgressBar((ProgressBar) view.findViewById(R.id.activity_plan_progress));
				download.execute();
				v.setVisibility(View.GONE);
				view.findViewById(R.id.activity_plan_progress).setVisibility(View.VISIBLE);
			}else{
				openPdf(fileNamePlano);
			}
			break;
		
		case R.id.panel_compromise:
			
			if (!Utils.fileExists(fileNamePanel)){
				download = new TaskDownloadFile(parent.getApplicationContext(), urlFilePanel, fileNamePanel);
				download.setId(v.getId());
				download.setOnDownloadComplete(this);
				download.setProgressBar((ProgressBar) view.findViewById(R.id.panel_compromise_progress));
				download.execute();
				v.setVisibility(View.GONE);
				view.findViewById(R.id.panel_compromise_progress).setVisibility(View.VISIBLE);
			}else{
				openPdf(fileNamePanel);
			}
			break;
			
		}
	}

	/**
	 * Shows again the button whose id was given to the task. A response containing "ERRO" counts
	 * as failure and nothing opens; any other response is used as the file name to open. The
	 * progress bar is left as it is.
	 */
	@Override
	public void downloadComplete(int id, String response) {
		view.findViewById(id).setVisibility(View.VISIBLE);
		if (!response.contains("ERRO"))
			openPdf(response);
	}
	
	/**
	 * Resolves the name against the canonical local folder and walks up from the resolved file's
	 * parent, returning true only if it meets the folder itself. For example, "plan.pdf" has the
	 * folder as its parent and passes, while "../plan.pdf" resolves one level above it, so the
	 * walk never reaches the folder and it fails. An IOException during canonicalisation also
	 * counts as outside.
	 */
	private static boolean isInsideLocalFolder(String fileName){
		try {
			File base = new File(AppConfig.LocalFile).getCanonicalFile();
			File parentDir = new File(base, fileName).getCanonicalFile().getParentFile();
			while (parentDir != null) {
				if (parentDir.equals(base))
					return true;
				parentDir = parentDir.getParentFile();
			}
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	private void openPdf(String fileName){
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		// The URI joins the local folder path and the file name under the file scheme, typed as
		// PDF so only PDF viewers are offered.
		intent.setDataAndType(Uri.parse("file:///" + AppConfig.LocalFile + fileName), "application/pdf");  
		try {  
		  startActivity(intent);  
		} catch (ActivityNotFoundException e) {

			// When no app handles the PDF intent, a dialog offers to open the store listing named
			// in the market link; choosing No just closes it.
			AlertDialog.Builder builder = new AlertDialog.Builder(parent);
			builder.setTitle(getString(R.string.no_app_installed));
			builder.setMessage(getString(R.string.get_google_play));
			builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.adobe.reader"));
					startActivity(intent);
				}
			});
			builder.setNegativeButton(getString(R.string.no), null);
			AlertDialog alert = builder.create();
			alert.show();
		}  
	}
}
