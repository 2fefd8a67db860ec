/*
 * Shows the user's favourite sounds in a grid, plays one on tap and removes one on long press, and
 * offers stop, random explosion and random gunshot buttons. The favourites are raw resource ids
 * kept in favoriteList. They are stored in SharedPreferences as a count plus a comma-joined
 * string: wczytajUstawienia parses that string and zapiszUstawienia writes it after every change
 * and on destroy. The grid labels in tablicaNazw are rebuilt whenever the list changes, so grid
 * position i always matches favoriteList.get(i). Each player field holds one MediaPlayer, which is
 * released before it is replaced.
 */
package com.raldalix.allahuakbarsoundboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;
import java.util.StringTokenizer;

public class FavoriteWindow extends Activity {

	/**
	 * One label per favourite, in the same order as favoriteList, so one grid position indexes
	 * both.
	 */
	private String[] tablicaNazw;
	private ImageView stop_btn,explo_btn,shoot_btn;
	private GridView gridView1;
	/**
	 * Each sound kind has its own player, so a tapped favourite, an explosion and a shot can
	 * overlap, while a new sound of the same kind replaces the old one.
	 */
	private MediaPlayer mPlayer,mPlayerExplosion,mPlayerShoot,mPlayerBeep;
	/**
	 * Raw resource ids of the favourites, the single list that playback, labels and storage all
	 * read.
	 */
	private ArrayList<Integer> favoriteList = new ArrayList<Integer>();
	private ArrayList<Integer> tempList = new ArrayList<Integer>();
	private SharedPreferences sharedPreferences;
	private static final String PREFERENCES_NAME = "allahuAkbarConfig";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_window);
		AdView adView = (AdView) this.findViewById(R.id.adViewFav);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
				
		sharedPreferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);	
		gridView1 = (GridView) findViewById(R.id.gridViewFavoriteList);
		// Saved favourites load first, and the ids passed in by the caller are appended after
		// them. The save below then stores the merged list, so the caller only needs to send new
		// additions, and a re-creation (saved state present) finds them stored already.
		wczytajUstawienia();
		odbierzDane(savedInstanceState);
		setGridViewListener();
		setGridViewLongListener();
		zapiszUstawienia();
		stop_btn = (ImageView) findViewById(R.id.przycisk_stopFav);
		stop_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The beep player is not stopped here; only the three sound players are released.
				if(mPlayer!=null){mPlayer.release();}
				if(mPlayerExplosion!=null){mPlayerExplosion.release();}
				if(mPlayerShoot!=null){mPlayerShoot.release();}
				
			}
		});
		explo_btn = (ImageView) findViewById(R.id.przycisk_explosionFav);
		explo_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// nextInt(5) returns 0 to 4, so the random index always falls inside the five
				// explosion clips.
				int[] eksplozje = {R.raw.bomb1,R.raw.bomb2,R.raw.bomb3,R.raw.bomb4,R.raw.bomb5};
				Random rm_nr;
				if(mPlayerExplosion!=null){ mPlayerExplosion.release();}
				rm_nr=new Random();
				mPlayerExplosion = MediaPlayer.create(getApplicationContext(), 
				eksplozje[rm_nr.nextInt(eksplozje.length)]);
				mPlayerExplosion.start();
				
			}
		});
		
		shoot_btn = (ImageView) findViewById(R.id.przycisk_shootFav);
		shoot_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Same pick as the explosion button, over sixteen shot clips (nextInt(16) gives 0
				// to 15).
				int[] strzaly = {R.raw.shoot1,R.raw.shoot2,R.raw.shoot3,R.raw.shoot4,R.raw.shoot5,R.raw.shoot6,
						R.raw.shoot7,R.raw.shoot8,R.raw.shoot9,R.raw.shoot10,R.raw.shoot11,R.raw.shoot12,R.raw.shoot13,
						R.raw.shoot14,R.raw.shoot15,R.raw.shoot16};
				Random rm_nr;
				if(mPlayerShoot!=null){mPlayerShoot.release();}
				rm_nr=new Random();
				mPlayerShoot = MediaPlayer.create(getApplicationContext(), strzaly[rm_nr.nextInt(strzaly.length)]);
				mPlayerShoot.start();
				
			}
		});
		
	}
	
	/**
	 * Appends the ids from the "fav_liasta" extra, unless the window is re-created, and builds one
	 * label per entry, e.g. three ids give "nr 1", "nr 2", "nr 3".
	 */
	void odbierzDane(Bundle savedInstanceState){
		
		tempList = getIntent().getIntegerArrayListExtra("fav_liasta");
		if(savedInstanceState==null){favoriteList.addAll(tempList);}
		
		tablicaNazw = new String[favoriteList.size()];
		for (int i = 0 ; i< favoriteList.size(); i++){
		tablicaNazw[i] = "nr "+(i+1);}
		    gridView1.setAdapter(new CustomAdapterFavWindow(this, tablicaNazw) );
	}
	
	/**
	 * Plays the stored id at the tapped position, e.g. tapping "nr 3" plays favoriteList.get(2).
	 */
	void setGridViewListener(){
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> parent, View view,
		            int position, long id) {
		    			
		    	if(mPlayer!=null){mPlayer.release();}
		    			
		        mPlayer = MediaPlayer.create(getApplicationContext(),
		        favoriteList.get(position));
		        mPlayer.start();  
		    }
		});
	}
	
	void setGridViewLongListener(){
		gridView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				// ArrayList.remove(int) drops the entry at that index, not a matching value.
				// Saving right away keeps storage in step. Relabelling keeps the numbers
				// contiguous: removing the second of three leaves "nr 1", "nr 2". Returning true
				// consumes the long press, so the tap handler does not also play the sound.
				favoriteList.remove(position);
				zapiszUstawienia();
				if(favoriteList.size()>0){
				tablicaNazw = new String[favoriteList.size()];
				for (int i = 0 ; i < favoriteList.size(); i++){
				tablicaNazw[i] = "nr "+(i+1);}
				    gridView1.setAdapter(new CustomAdapterFavWindow(getApplicationContext(), tablicaNazw) ); 
				}else{tablicaNazw = new String[0];
					gridView1.setAdapter(null);
				}
				return true;
			}
		});
	}
	
	void wczytajUstawienia() {
		// A stored count of -1, which is also the default when nothing is saved, skips parsing.
		// Otherwise exactly count tokens are read: count 2 with "7,9," yields 7 and 9, and
		// StringTokenizer ignores the trailing comma.
		int favListSize=sharedPreferences.getInt("rozmiar_favList", -1);
		
		if (favListSize > 0){
		String savedString = sharedPreferences.getString("string_cfg", "");
		
		StringTokenizer st = new StringTokenizer(savedString,",");
		for(int i = 0 ; i < favListSize ; i++){
		favoriteList.add(Integer.parseInt(st.nextToken()));}
		}
	}
	
	/**
	 * Every id is written followed by a comma, e.g. [7, 9] becomes "7,9," with count 2. An empty
	 * list stores -1 and an empty string, which loading treats as no favourites. commit writes
	 * synchronously.
	 */
	void zapiszUstawienia(){
		
		int favListSize;
		SharedPreferences.Editor spEditor = sharedPreferences.edit();
      StringBuilder str = new StringBuilder();
      if(favoriteList.size()>0){
	  for(int i = 0 ; i < favoriteList.size() ; i++) {
          str.append(favoriteList.get(i).toString()).append(",");}
      favListSize=favoriteList.size();
	  spEditor.putInt("rozmiar_favList", favListSize);
	  spEditor.putString("string_cfg", str.toString());
	  spEditor.commit();
      }else if(favoriteList.size()==0){
    	  str.append("");
    	  favListSize=-1;
    	  spEditor.putInt("rozmiar_favList", favListSize);
    	  spEditor.putString("string_cfg", str.toString());
    	  spEditor.commit();
      }
	}	
	@Override
	protected void onDestroy() {
		// Saves again on exit so the stored list matches what was shown, and frees the players.
		zapiszUstawienia();
		if(mPlayer!=null){mPlayer.release();}
		if(mPlayerExplosion!=null){mPlayerExplosion.release();}
		if(mPlayerShoot!=null){mPlayerShoot.release();}
		if(mPlayerBeep!=null){mPlayerBeep.release();}
		super.onDestroy();
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.second_menu, menu);
		return true;
	}

	/**
	 * Only the help item does anything: it shows the usage dialog and beeps. Every selection
	 * returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		if(item.getItemId() == R.id.item1help2){
			AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle("Info:")
			.setMessage("To remove a sound from the favorite list, hold your finger on one of the buttons.")
			.setNeutralButton("OK", null).show();
			beepSound();
			}
		return true;
	}
	
	/**
	 * Any earlier beep player is released before a new one is created, so at most one beep player
	 * exists.
	 */
	void beepSound(){
		if(mPlayerBeep!=null){mPlayerBeep.release();}
		
		mPlayerBeep = MediaPlayer.create(getApplicationContext(),
        R.raw.beep);
		mPlayerBeep.start();
		
	}
	
}
