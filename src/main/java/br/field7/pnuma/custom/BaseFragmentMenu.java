/*
 * Adds a side drawer menu to BaseFragmentActivity: subclasses supply the entries in createMenu and
 * handle taps in selectItem, while this class wires up the list, the drawer toggle and the action
 * bar title. The toggle shows sideMenuTitle while the drawer is open and the last title set while
 * it is closed, and back presses go home before they leave the activity.
 */
package br.field7.pnuma.custom;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.field7.pnuma.R;
import br.field7.pnuma.adapter.SideMenuAdapter;
import br.field7.pnuma.model.ItemMenu;

import java.util.ArrayList;

public abstract class BaseFragmentMenu extends BaseFragmentActivity {
	public static final int ID_UNDEFINED = 999;
	protected BaseFragment fragmentDefault;
	protected ArrayList<ItemMenu> itens;
	protected ListView listOptions;

	protected DrawerLayout sideMenu;
	protected ActionBarDrawerToggle sideMenuToggle;
	protected CharSequence title;
	protected CharSequence sideMenuTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.base_view_menu);
		actionBar.setTitle(R.string.app_name);

		// Both titles start as the app name set just above; setTitle later replaces only title, so
		// the open drawer keeps showing the app name.
		title = sideMenuTitle = getActionBar().getTitle();

		// Runs before the adapter is built because the adapter is given itens, which the subclass
		// fills here.
		createMenu();

		sideMenu = (DrawerLayout) findViewById(R.id.side_menu);
		listOptions = (ListView) findViewById(R.id.list_options);
		listOptions.setAdapter(new SideMenuAdapter(getApplicationContext(), itens));
		listOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ItemMenu item = (ItemMenu) parent.getAdapter().getItem(position);
				selectItem(item.getId(), item.getLabel());				
			}
		});

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		sideMenuToggle = new ActionBarDrawerToggle(this, sideMenu, R.drawable.ic_drawer, R.string.menu_open, R.string.menu_close) {
			public void onDrawerClosed(View view) {
				actionBar.setTitle(title);
			}

			public void onDrawerOpened(View drawerView) {
				actionBar.setTitle(sideMenuTitle);
			}
		};

		sideMenu.setDrawerListener(sideMenuToggle);

		// Only a fresh start opens the home screen; on recreation the restored state is kept.
		if (savedInstanceState == null)
			goHome();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Synced after restoration so the drawer indicator matches whether the drawer was left
		// open.
		sideMenuToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		sideMenuToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes taps on the home button to open or close the drawer; anything else
		// goes to the parent.
		return sideMenuToggle.onOptionsItemSelected(item) ? true : super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title.toString();
		actionBar.setTitle(this.title);
	}

	public abstract void createMenu();	
	public abstract void selectItem(int id, String label);

	@Override
	public void onBackPressed() {
		if (isHome)
			super.onBackPressed();
		else
			goHome();
	}
}
