/*
 * Builds the pages of a ViewPager from a local SQLite database named News.db. The index given at
 * construction picks what a page holds: 1 shows rows of BusinessNews, 2 shows rows of
 * SpecializationNews, and any other value shows a grid of the specializations other than the
 * user's, read from userDetails. For news pages, instantiateItem counts the table rows and shows
 * the row whose id is the last id minus the page position. It splits that row's text at
 * "References:" into a body and a reference block, which two image buttons reveal and hide.
 * Tapping a grid cell checks the network, runs a background web request and opens
 * SpecializationNews with the reply. The fields ref_btn, hide_details, msg, Message, firstid,
 * lastid and currentid are shared by all pages and are overwritten as each page is built.
 */
package com.norronor;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * One adapter serves all the pages of a pager. Its state is kept in package-level and public
 * fields, not per page, so a value such as lastid reflects whichever page was instantiated most
 * recently.
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Reassigned on every instantiateItem call and inside every click handler. At any moment they
     * point at the buttons of whichever page touched them last, not necessarily the page on
     * screen.
     */
    ImageButton ref_btn;
    ImageButton hide_details;
    /**
     * Written by the background task in fetchNews and read on the main thread in onPostExecute,
     * which runs after doInBackground returns.
     */
    String splNews;
	public int tabSelected;
	/**
	 * Holds the running task while a specialization request is in flight. onPostExecute sets it
	 * back to null.
	 */
	AsyncTask <Void,Void,Void> mtask;
		/**
		 * Id of the row shown on the page being built. It is computed as lastid minus the page
		 * position, so position 3 with lastid 50 gives 47.
		 */
		public int currentid;
		LayoutInflater inflater;
		/**
		 * Both are read from the id query of the selected table: firstid from its first row and
		 * lastid from its last row, in result order. Pages count backward from lastid; firstid is
		 * stored but not used for paging here.
		 */
		public int lastid,firstid;
		SQLiteDatabase db;
		/**
		 * msg holds the raw news text of the current row, and Message holds its pieces after
		 * splitting on "References:". Both are overwritten for each page.
		 */
		String msg;
		String []Message;
		/**
		 * Number of pages reported to the pager. It starts at 1 and is changed only through
		 * setCount, which never stores 0.
		 */
		public int count = 1;
		/**
		 * Set to 1 when a specialization request finishes.
		 */
		int i = 0;
		/**
		 * Chooses the page content in instantiateItem: 1 gives business rows, 2 gives
		 * specialization rows, and any other value (including the default 0) gives the
		 * specialization grid.
		 */
		public int index;
		Context context;
		GridView gridView;
		/**
		 * Static, so it is shared by every adapter instance. It is replaced each time a grid page
		 * is built and is the array handed to GridViewAdapter.
		 */
		static String []specialization_List;
		String message;
		/**
		 * Sets only the content kind. The context needed for fonts and the database comes from the
		 * container when each page is instantiated.
		 */
		public ViewPagerAdapter(int index)
		{
			this.index = index;
		}

	   

	
	/**
	 * Stores the context and ignores the four arrays. index stays at its default 0, so pages built
	 * by an adapter made this way take the grid branch of instantiateItem.
	 */
	public ViewPagerAdapter(Context context, String[] rank, String[] country,  String[] population, int[] flag) {
		this.context = context;
		
		
		
	}

	/**
	 * The pager asks for this value to decide how many pages exist. Pages are numbered from 0 to
	 * count minus 1.
	 */
	public int getCount() {
		return this.count;
	}

	/**
	 * A count of 0 becomes 1 so the pager keeps one page, where the empty-table waiting message
	 * can appear. For example, setCount(0) stores 1 and setCount(5) stores 5. Other values,
	 * negative ones included, are stored as given.
	 */
	public void setCount(int counter) {
		this.count = counter == 0 ? 1 : counter;
	}

	/**
	 * instantiateItem returns the inflated root view itself as the page key, so a plain identity
	 * comparison is enough to match a view to its key.
	 */
	public boolean isViewFromObject(View view, Object object) {
		
		return view == ( (View) object );
	}

	/**
	 * Inflates one page, fills it according to index and position, adds it to the container and
	 * returns the added view as the page key. News pages read the database synchronously on the
	 * calling thread.
	 */
	public Object instantiateItem(ViewGroup container, int position) {
		
		// This local context comes from the container and shadows the field. That is why an
		// adapter built with the index-only constructor, whose context field is never set, still
		// works here.
		Context context = container.getContext();
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.viewpager_item, container, false);
		
		// txt1 carries the page label such as "3/7", or the waiting message. txt2 carries the news
		// body, txt3 is hidden when a row has no references, and txt4 carries the reference block.
		final TextView textItem1 = (TextView) itemView.findViewById(R.id.txt1);
		final TextView textItem = (TextView) itemView.findViewById(R.id.txt2);
		final TextView txt3 = (TextView) itemView.findViewById(R.id.txt3);
		final TextView reftxt = (TextView) itemView.findViewById(R.id.txt4);//Refernce Text
		
		 // These store into the shared fields. The listener attached below on hide_details
		 // therefore binds to this page's hide button, because that field was set just above.
		 ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
		 hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);	
		
		// The typeface is loaded from the app assets on every page build. The file name must match
		// an asset exactly, or the load fails.
		Typeface type = Typeface.createFromAsset(context.getAssets(),"Trebuchet_MS.ttf");
		textItem.setTypeface(type);
		textItem1.setTypeface(type);
		reftxt.setTypeface(type);
		//setting font size
		int fontsize = Flag.getFontSize(context);
		textItem.setTextSize(fontsize);
		textItem1.setTextSize(fontsize);
		reftxt.setTextSize(fontsize);
		txt3.setTextSize(fontsize);

				// Final copies let the anonymous click handlers below capture this page's position
				// and root view.
				final int pos = position;
				final View view = itemView;
	
				// The reveal handler hides the reference button and shows the hide button and the
				// reference text of the page it was created for.
				ref_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

		
		 // For index 1 or 2, positions 0 through 6 all run the same three visibility changes. Any
		 // other position or index falls through every case and the tap does nothing.
		 if (index == 1) 
		 	{
			switch(pos)
			{			
			case 0:
				
				
				// The button is looked up again from the captured page view, not taken from the
				// field, because the field may by now hold the button of another page built later.
				ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
				ref_btn.setVisibility(View.GONE);
			   hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
			   hide_details.setVisibility(View.VISIBLE);
			   // reftxt is a final local of this page, so it always refers to this page's
			   // reference text.
			   reftxt.setVisibility(View.VISIBLE);
		
				break;
			case 1:
				
				
				ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
			    ref_btn.setVisibility(View.GONE);
			    hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
			    hide_details.setVisibility(View.VISIBLE);	
			    reftxt.setVisibility(View.VISIBLE);
			
				break;
			
			case 2:
				
				
				ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
			    ref_btn.setVisibility(View.GONE);
			    hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
			    hide_details.setVisibility(View.VISIBLE);
			    reftxt.setVisibility(View.VISIBLE);
				break;
			
			case 3:
							
				
			   ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
			   ref_btn.setVisibility(View.GONE);
			   hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
			   hide_details.setVisibility(View.VISIBLE);
			   reftxt.setVisibility(View.VISIBLE);
			
				break;
			
			case 4:
				
				
				ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
			    ref_btn.setVisibility(View.GONE);
			    hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
			    hide_details.setVisibility(View.VISIBLE);
			    reftxt.setVisibility(View.VISIBLE);
			
				break;
			
			case 5:
								
				ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
			    ref_btn.setVisibility(View.GONE);
			    hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
			    hide_details.setVisibility(View.VISIBLE);
			    reftxt.setVisibility(View.VISIBLE);
			
				break;
			
			case 6:
				
				ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
			    ref_btn.setVisibility(View.GONE);
			    hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
			    hide_details.setVisibility(View.VISIBLE);
			    reftxt.setVisibility(View.VISIBLE);
			
				break;
			
			}
		}
		 else if (index == 2) {
			 switch(pos)
				{			
				case 0:
					
					
					ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
					ref_btn.setVisibility(View.GONE);
				   hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
				   hide_details.setVisibility(View.VISIBLE);
				   reftxt.setVisibility(View.VISIBLE);
			
					break;
				case 1:
					
				
					ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
				    ref_btn.setVisibility(View.GONE);
				    hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
				    hide_details.setVisibility(View.VISIBLE);	
				    reftxt.setVisibility(View.VISIBLE);
				
					break;
				
				case 2:
					
					
					ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
				    ref_btn.setVisibility(View.GONE);
				    hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
				    hide_details.setVisibility(View.VISIBLE);
				    reftxt.setVisibility(View.VISIBLE);
					break;
				
				case 3:
								
					
				   ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
				   ref_btn.setVisibility(View.GONE);
				   hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
				   hide_details.setVisibility(View.VISIBLE);
				   reftxt.setVisibility(View.VISIBLE);
				
					break;
				
				case 4:
					
					
					ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
				    ref_btn.setVisibility(View.GONE);
				    hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
				    hide_details.setVisibility(View.VISIBLE);
				    reftxt.setVisibility(View.VISIBLE);
				
					break;
				
				case 5:
									
					ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
				    ref_btn.setVisibility(View.GONE);
				    hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
				    hide_details.setVisibility(View.VISIBLE);
				    reftxt.setVisibility(View.VISIBLE);
				
					break;
				
				case 6:
					
					ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
				    ref_btn.setVisibility(View.GONE);
				    hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
				    hide_details.setVisibility(View.VISIBLE);
				    reftxt.setVisibility(View.VISIBLE);
				
					break;
			
					}
		 }
	
	
				}
			});
 
				//for hide button 	
				hide_details.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
			
								
							 // Uses the same position filter as the reveal handler, so only
							 // positions 0 to 6 of index 1 or 2 respond.
							 if (index == 1) 
							 	{
								switch(pos)
								{			
								case 0:
									
									
									// Re-found from the captured page view for the same reason as
									// in the reveal handler.
									ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
									ref_btn.setVisibility(View.VISIBLE);
								   hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
								   hide_details.setVisibility(View.GONE);
								   // GONE removes the reference block from layout, while a freshly
								   // built business page starts it as INVISIBLE, which keeps its
								   // space reserved.
								   reftxt.setVisibility(View.GONE);
							
									break;
								case 1:
									
									
									ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
								    ref_btn.setVisibility(View.VISIBLE);
								    hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
								    hide_details.setVisibility(View.GONE);	
								    reftxt.setVisibility(View.GONE);
								
									break;
								
								case 2:
									
									
									ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
								    ref_btn.setVisibility(View.VISIBLE);
								    hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
								    hide_details.setVisibility(View.GONE);
								    reftxt.setVisibility(View.GONE);
									break;
								
								case 3:
												
									
								   ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
								   ref_btn.setVisibility(View.VISIBLE);
								   hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
								   hide_details.setVisibility(View.GONE);
								   reftxt.setVisibility(View.GONE);
								
									break;
								
								case 4:
									
									
									ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
								    ref_btn.setVisibility(View.VISIBLE);
								    hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
								    hide_details.setVisibility(View.GONE);
								    reftxt.setVisibility(View.GONE);
								
									break;
								
								case 5:
													
									ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
								    ref_btn.setVisibility(View.VISIBLE);
								    hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
								    hide_details.setVisibility(View.GONE);
								    reftxt.setVisibility(View.GONE);
								
									break;
								
								case 6:
									
									ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
								    ref_btn.setVisibility(View.VISIBLE);
								    hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
								    hide_details.setVisibility(View.GONE);
								    reftxt.setVisibility(View.GONE);
								
									break;
								
								}
							}
							 else if (index == 2) {
								 switch(pos)
									{			
									case 0:
										
										
										ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
										ref_btn.setVisibility(View.VISIBLE);
									   hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
									   hide_details.setVisibility(View.GONE);
									   reftxt.setVisibility(View.GONE);
								
										break;
									case 1:
										
									
										ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
									    ref_btn.setVisibility(View.VISIBLE);
									    hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
									    hide_details.setVisibility(View.GONE);	
									    reftxt.setVisibility(View.GONE);
								
										break;
									
									case 2:
										
										
										ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
									    ref_btn.setVisibility(View.VISIBLE);
									    hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
									    hide_details.setVisibility(View.GONE);
									    reftxt.setVisibility(View.GONE);
										break;
									
									case 3:
												
										
									   ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
									   ref_btn.setVisibility(View.VISIBLE);
									   hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
									   hide_details.setVisibility(View.GONE);
									   reftxt.setVisibility(View.GONE);
									
										break;
									
									case 4:
										
										
										ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
									    ref_btn.setVisibility(View.VISIBLE);
									    hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
									    hide_details.setVisibility(View.GONE);
									    reftxt.setVisibility(View.GONE);
									
										break;
									
									case 5:
														
										ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
									    ref_btn.setVisibility(View.VISIBLE);
									    hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
									    hide_details.setVisibility(View.GONE);
									    reftxt.setVisibility(View.GONE);
									
										break;
									
									case 6:
										
										ref_btn = (ImageButton) view.findViewById(R.id.ref_img_btn);
									    ref_btn.setVisibility(View.VISIBLE);
									    hide_details = (ImageButton) view.findViewById(R.id.ref_hide_btn);
									    hide_details.setVisibility(View.GONE);
									    reftxt.setVisibility(View.GONE);
									
										break;
									
								}
							 }
						}
					});
	
			// Business news branch. It reads BusinessNews and produces one page per position up to
			// 6.
			if(index == 1)
		
		//business news	
		{
			// Opening through the application context ties the database to the app rather than the
			// container. CREATE_IF_NECESSARY makes an empty file if none exists, after which the
			// query below needs the table to exist.
			db = context.getApplicationContext().openOrCreateDatabase(
			"News.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
// Version and locale are set on every page build, before any query runs.
db.setVersion(1);
db.setLocale(Locale.getDefault());
//Fetching Date from Business News Table
String Sql = "select id from BusinessNews";
// Only the id column is fetched. The row count k is both the empty test and the denominator of
// every page label.
Cursor cur = db.rawQuery(Sql, null);
int k = cur.getCount();
   // With no rows, the page shows only a waiting message. txt3 and both buttons are hidden so
   // nothing else is visible.
   if(k==0){
	   textItem1.setText("Please wait, while we get updates for you....");
	   cur.close();
       ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
       hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
       txt3.setVisibility(View.GONE);
       hide_details.setVisibility(View.GONE);
       ref_btn.setVisibility(View.GONE);
   }
   else{

       // The first and last ids are taken in result order, and the cursor is closed before the
       // variable is reused for the page's own query.
       cur.moveToFirst();
       firstid = cur.getInt(0);
       cur.moveToLast();
       lastid = cur.getInt(0);
       cur.close();

       // Page n shows the row whose id is lastid minus n. For lastid 20, position 0 reads id 20
       // and position 6 reads id 14. Positions above 6 have no case, so the page stays unfilled
       // apart from fonts.
       switch (position) {
           case 0:{
        	   
        	   
               // Buttons start with the reveal button shown and the hide button gone. The reveal
               // handler then swaps them.
               ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
               hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
               hide_details.setVisibility(View.GONE);
               ref_btn.setVisibility(View.VISIBLE);
               // INVISIBLE keeps the reference block's space until the reveal button is tapped.
               reftxt.setVisibility(View.INVISIBLE);
               // The id is concatenated into the SQL as a quoted literal, so the value of lastid
               // decides which row matches.
               String ss2 = "select BNews from BusinessNews where id='"
                       + lastid + "'";
               cur = db.rawQuery(ss2, null);
               cur.moveToFirst();

	       //Setting margins for textItem1(Page Number)
       if(Flag.getFontSize(context)==24){
	 	 // At font size 24 the label's margins are cleared and a 2-pixel right padding is used
	 	 // instead of leading spaces. Other sizes prefix the label with two spaces.
	 	 RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)textItem1.getLayoutParams();
   	  	 params.setMargins(0,0,0,0);
   	  	 textItem1.setLayoutParams(params);
   	  	 textItem1.setPadding(0, 0, 2, 0);
   	  	 // The label is the one-based page number over the row count. For example, position 0 with
   	  	 // 7 rows shows "1/7".
   	  	 textItem1.setText(1 + "/" + k);
       }
       else 
       textItem1.setText("  " + 1 + "/" + k);

               // The row's single column holds the full text, body and references together.
               msg = cur.getString(0);
               // Splitting at the marker gives the body in element 0 and the references in element
               // 1. For "Body References: src", that yields "Body " and " src". If the marker
               // appears twice, only the text between the first and second marker reaches the
               // reference view.
               Message = msg.split("References:");
             // A leading newline pushes the body down one line. Unlike the specialization pages,
             // the business body is not trimmed.
             textItem.setText("\n"+Message[0]);

               // String.split drops trailing empty strings, so text ending in "References:" with
               // nothing after it has length 1 and is treated as having no references.
               if(Message.length>1) {
                   reftxt.setText(Message[1].trim());
                   reftxt.setVisibility(View.INVISIBLE);
                   // Web addresses in the reference text become tappable links.
                   Linkify.addLinks(reftxt, Linkify.WEB_URLS);
               }
               else{
                   // Without references, txt3 and both buttons are hidden, so the reference toggle
                   // never appears on this page.
                   ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
                   hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
                   ((TextView) itemView.findViewById(R.id.txt3)).setVisibility(View.GONE);
                   hide_details.setVisibility(View.GONE);
                   ref_btn.setVisibility(View.GONE);
               }

               // The body is linkified after its text is set, because linkify works on the current
               // text.
               Linkify.addLinks(textItem, Linkify.WEB_URLS);
               // Both the cursor and the database are closed inside each case. The close after the
               // switch then runs again on the same database.
               cur.close();
               db.close();
            
               break;
           }
           case 1:{
        	   
               ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
               hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
               hide_details.setVisibility(View.GONE);
               ref_btn.setVisibility(View.VISIBLE);
               reftxt.setVisibility(View.INVISIBLE);
               // Second page, one id below the last. For example, lastid 20 reads id 19.
               currentid = lastid - 1;
               String ss1 = "select BNews from BusinessNews where id='"
                       + currentid + "'";
               cur = db.rawQuery(ss1, null);
               cur.moveToFirst();

             //Setting margins for textItem1(Page Number)
            if(Flag.getFontSize(context)==24){
       	 	 RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)textItem1.getLayoutParams();
         	  	 params.setMargins(0,0,0,0);
         	  	 textItem1.setLayoutParams(params);
         	  	 textItem1.setPadding(0, 0, 2, 0);
         	  	 // Position 1 is labelled "2/k", for example "2/7".
         	  	 textItem1.setText(2 + "/" + k);
            }
            else 
               textItem1.setText("  " + 2 + "/" + k);

               msg = cur.getString(0);
               Message = msg.split("References:");
               textItem.setText("\n"+Message[0]);

               if(Message.length>1) {
                   reftxt.setText(Message[1].trim());
                   reftxt.setVisibility(View.INVISIBLE);
                   Linkify.addLinks(reftxt, Linkify.WEB_URLS);
               }
               else{
                   ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
                   hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
                   ((TextView) itemView.findViewById(R.id.txt3)).setVisibility(View.GONE);
                   hide_details.setVisibility(View.GONE);
                   ref_btn.setVisibility(View.GONE);
               }

               Linkify.addLinks(textItem, Linkify.WEB_URLS);
               cur.close();
               db.close();
               break;
           }
           case 2: {
               ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
               hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
               hide_details.setVisibility(View.GONE);
               ref_btn.setVisibility(View.VISIBLE);
               reftxt.setVisibility(View.INVISIBLE);
               // Third page, two ids below the last. lastid 20 reads id 18 and is labelled "3/k".
               currentid = lastid - 2;
               String ss = "select BNews from BusinessNews where id='"
                       + currentid + "'";
               cur = db.rawQuery(ss, null);
               cur.moveToFirst();

            //Setting margins for textItem1(Page Number)
             if(Flag.getFontSize(context)==24){
        	 	 RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)textItem1.getLayoutParams();
          	  	 params.setMargins(0,0,0,0);
          	  	 textItem1.setLayoutParams(params);
          	  	 textItem1.setPadding(0, 0, 2, 0);
          	  	 textItem1.setText(3 + "/" + k);
             }
             else 
            textItem1.setText("  " + 3 + "/" + k);

               msg = cur.getString(0);
               Message = msg.split("References:");
               textItem.setText("\n"+Message[0]);

               if(Message.length>1) {
                   reftxt.setText(Message[1].trim());
                   reftxt.setVisibility(View.INVISIBLE);
                   Linkify.addLinks(reftxt, Linkify.WEB_URLS);
               }
               else{
                   ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
                   hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
                   ((TextView) itemView.findViewById(R.id.txt3)).setVisibility(View.GONE);
                   hide_details.setVisibility(View.GONE);
                   ref_btn.setVisibility(View.GONE);
               }

               Linkify.addLinks(textItem, Linkify.WEB_URLS);
               cur.close();
               db.close();
            
               break;
           }

           case 3: {

               ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
               hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
               hide_details.setVisibility(View.GONE);
               ref_btn.setVisibility(View.VISIBLE);
               reftxt.setVisibility(View.INVISIBLE);
               // From this case on, the query runs before the label is set and the cursor is moved
               // afterwards. The label does not use the cursor, so this order has no effect on the
               // result.
               currentid = lastid - 3;
               String ss11 = "select BNews from BusinessNews where id='"
                       + currentid + "'";
               cur = db.rawQuery(ss11, null);
               
               //Setting margins for textItem1(Page Number)
               if(Flag.getFontSize(context)==24){
          	 	 RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)textItem1.getLayoutParams();
           	  	 params.setMargins(0,0,0,0);
           	  	 textItem1.setLayoutParams(params);
           	  	 textItem1.setPadding(0, 0, 2, 0);
           	  	 textItem1.setText(4 + "/" + k);
               }
               else 
              textItem1.setText("  " + 4 + "/" + k);

               // The cursor must be positioned on its first row before getString can read the
               // text.
               cur.moveToFirst();
               msg = cur.getString(0);
               Message = msg.split("References:");
               textItem.setText("\n"+Message[0]);

               if(Message.length>1) {
                   reftxt.setText(Message[1].trim());
                   reftxt.setVisibility(View.INVISIBLE);
                   Linkify.addLinks(reftxt, Linkify.WEB_URLS);
               }
               else{
                   ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
                   hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
                   ((TextView) itemView.findViewById(R.id.txt3)).setVisibility(View.GONE);
                   hide_details.setVisibility(View.GONE);
                   ref_btn.setVisibility(View.GONE);
               }

               Linkify.addLinks(textItem, Linkify.WEB_URLS);
               cur.close();
               db.close();
            
               break;
           }
           case 4:{

               ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
               hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
               hide_details.setVisibility(View.GONE);
               ref_btn.setVisibility(View.VISIBLE);
               reftxt.setVisibility(View.INVISIBLE);
               // Fifth page: lastid 20 reads id 16 and is labelled "5/k".
               currentid = lastid - 4;
               String s11 = "select BNews from BusinessNews where id='"
                       + currentid + "'";
               cur = db.rawQuery(s11, null);
               
               
               //Setting margins for textItem1(Page Number)
               if(Flag.getFontSize(context)==24){
          	 	 RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)textItem1.getLayoutParams();
           	  	 params.setMargins(0,0,0,0);
           	  	 textItem1.setLayoutParams(params);
           	  	 textItem1.setPadding(0, 0, 2, 0);
           	  	 textItem1.setText(5 + "/" + k);
               }
               else 
              textItem1.setText("  " + 5 + "/" + k);

               cur.moveToFirst();
               msg = cur.getString(0);
               Message = msg.split("References:");
               textItem.setText("\n"+Message[0]);

               if(Message.length>1) {
                   reftxt.setText(Message[1].trim());
                   reftxt.setVisibility(View.INVISIBLE);
                   Linkify.addLinks(reftxt, Linkify.WEB_URLS);
               }
               else{
                   ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
                   hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
                   ((TextView) itemView.findViewById(R.id.txt3)).setVisibility(View.GONE);
                   hide_details.setVisibility(View.GONE);
                   ref_btn.setVisibility(View.GONE);
               }

               Linkify.addLinks(textItem, Linkify.WEB_URLS);
               cur.close();
               db.close();
            
               break;
           }
           case 5: {

               ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
               hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
               hide_details.setVisibility(View.GONE);
               ref_btn.setVisibility(View.VISIBLE);
               reftxt.setVisibility(View.INVISIBLE);
               // Sixth page: lastid 20 reads id 15 and is labelled "6/k".
               currentid = lastid - 5;
               String s22 = "select BNews from BusinessNews where id='"
                       + currentid + "'";
               cur = db.rawQuery(s22, null);
               
               
               //Setting margins for textItem1(Page Number)
               if(Flag.getFontSize(context)==24){
          	 	 RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)textItem1.getLayoutParams();
           	  	 params.setMargins(0,0,0,0);
           	  	 textItem1.setLayoutParams(params);
           	  	 textItem1.setPadding(0, 0, 2, 0);
           	  	 textItem1.setText(6 + "/" + k);
               }
               else 
              textItem1.setText("  " + 6 + "/" + k);

               cur.moveToFirst();
               msg = cur.getString(0);
               Message = msg.split("References:");
               textItem.setText("\n"+Message[0]);

               if(Message.length>1) {
                   reftxt.setText(Message[1].trim());
                   reftxt.setVisibility(View.INVISIBLE);
                   Linkify.addLinks(reftxt, Linkify.WEB_URLS);
               }
               else{
                   ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
                   hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
                   ((TextView) itemView.findViewById(R.id.txt3)).setVisibility(View.GONE);
                   hide_details.setVisibility(View.GONE);
                   ref_btn.setVisibility(View.GONE);
               }

               Linkify.addLinks(textItem, Linkify.WEB_URLS);
               cur.close();
               db.close();
            
               break;
           }
           case 6:{

               ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
               hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
               hide_details.setVisibility(View.GONE);
               ref_btn.setVisibility(View.VISIBLE);
               reftxt.setVisibility(View.INVISIBLE);
               // Seventh and last handled page: lastid 20 reads id 14 and is labelled "7/k".
               currentid = lastid - 6;
               String s33 = "select BNews from BusinessNews where id='"
                       + currentid + "'";
               cur = db.rawQuery(s33, null);

               //Setting margins for textItem1(Page Number)
        if(Flag.getFontSize(context)==24){
   	 	 RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)textItem1.getLayoutParams();
    	  	 params.setMargins(0,0,0,0);
    	  	 textItem1.setLayoutParams(params);
    	  	 textItem1.setPadding(0, 0, 2, 0);
    	  	 textItem1.setText(7 + "/" + k);
        }
        else 
               textItem1.setText("  " + 7 + "/" + k);

               cur.moveToFirst();
               msg = cur.getString(0);
               Message = msg.split("References:");
               textItem.setText("\n"+Message[0]);

               if(Message.length>1) {
                   reftxt.setText(Message[1].trim());
                   reftxt.setVisibility(View.INVISIBLE);
                   Linkify.addLinks(reftxt, Linkify.WEB_URLS);
               }
               else{
                   ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
                   hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
                   ((TextView) itemView.findViewById(R.id.txt3)).setVisibility(View.GONE);
                   hide_details.setVisibility(View.GONE);
                   ref_btn.setVisibility(View.GONE);
               }

               Linkify.addLinks(textItem, Linkify.WEB_URLS);
               cur.close();
               db.close();
            
               break;
           }

   }

}
// Reached for every business page. It is the only close on the empty-table path and for positions
// above 6.
db.close();
((ViewPager) container).addView(itemView);

}

// specialization news//////////////////
else if (index == 2)
{
// Unlike the business branch, the database is opened through the container's context, not the
// application context.
db = context.openOrCreateDatabase("News.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
db.setVersion(1);
db.setLocale(Locale.getDefault());
// Fetching Date from Specialization News
// Table
String Sql = "select * from SpecializationNews";
// Selects every column. The first column is then read as the id by getInt(0), so the table's first
// column must hold the id.
Cursor cur = db.rawQuery(Sql, null);

// Row count, used for the empty test and as the label denominator, exactly as in the business
// branch.
int k = cur.getCount();

   // Empty table: a waiting message, no references UI, and the database closed right here, since
   // this branch has no close after its switch.
   if(k==0){ 
       textItem1.setText("Please wait, while we get updates for you...");
       cur.close();
       ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
       hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
       txt3.setVisibility(View.GONE);
       hide_details.setVisibility(View.GONE);
       ref_btn.setVisibility(View.GONE);
       cur.close();
       db.close();

       
   }
   else {
   
    // Same first and last id capture as the business branch, with the cursor closed before reuse.
    cur.moveToFirst();
    firstid = cur.getInt(0);
    cur.moveToLast();
    lastid = cur.getInt(0);
    cur.close();
    
    // Position n reads the row with id lastid minus n, for positions 0 through 6. Anything else
    // goes to default.
    switch(position) {
    	
    case 0:{
    
    	
    	ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
        hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
        hide_details.setVisibility(View.GONE);
        ref_btn.setVisibility(View.VISIBLE);
       
        // Position 0 reads the row whose id equals lastid.
        String ss2 = "select SNews from SpecializationNews where id='" + lastid + "'";
        cur = db.rawQuery(ss2, null);
        cur.moveToFirst();
      
        //Setting margins for textItem1(Page Number)
 if(Flag.getFontSize(context)==24){
	 RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)textItem1.getLayoutParams();
	  	 params.setMargins(0,0,0,0);
	  	 textItem1.setLayoutParams(params);
	  	 textItem1.setPadding(0, 0, 2, 0);
	  	textItem1.setText(1 + "/" + k);
 }
 else 
        textItem1.setText("  " + 1 + "/" + k);
       
        msg = cur.getString(0);
        Message = msg.split("References:");
        // Here the body is trimmed before the newline is prepended, so leading or trailing spaces
        // in the stored text are dropped.
        textItem.setText("\n"+Message[0].trim());
       
        if(Message.length>1) {
            reftxt.setText(Message[1].trim());
            reftxt.setVisibility(View.INVISIBLE);
            Linkify.addLinks(reftxt, Linkify.WEB_URLS);
        }
        else{
            ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);           
            hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
            ((TextView) itemView.findViewById(R.id.txt3)).setVisibility(View.GONE);
            hide_details.setVisibility(View.GONE);
            ref_btn.setVisibility(View.GONE);
        }
        
        Linkify.addLinks(textItem, Linkify.WEB_URLS);
        // Writes the reference view's visibility constant to the verbose log under the tag "Page
        // Number".
        Log.v("Page Number", String.valueOf(reftxt.getVisibility()));
        cur.close();
        db.close();
        
        break;
        
    }
    
    case 1: {

        ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
        hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
        ref_btn.setVisibility(View.VISIBLE);
        // The hide button is made INVISIBLE rather than GONE on this page, so it still reserves
        // its space next to the reveal button.
        hide_details.setVisibility(View.INVISIBLE);
        // Second specialization page. lastid 30 reads id 29 and is labelled "2/k".
        currentid = lastid - 1;
        String ss1 = "select SNews from SpecializationNews where id='" + currentid + "'";
        cur = db.rawQuery(ss1, null);
       
        cur.moveToFirst();
        
        //Setting margins for textItem1(Page Number)
 if(Flag.getFontSize(context)==24){
	 RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)textItem1.getLayoutParams();
	  	 params.setMargins(0,0,0,0);
	  	 textItem1.setLayoutParams(params);
	  	 textItem1.setPadding(0, 0, 2, 0);
	  textItem1.setText(2 + "/" + k);
 }
 else
	  textItem1.setText("  " + 2 + "/" + k);
          
        msg = cur.getString(0);
        Message = msg.split("References:");
        textItem.setText("\n"+Message[0].trim());
        
        
        if(Message.length>1) {
            reftxt.setText(Message[1].trim());
            reftxt.setVisibility(View.INVISIBLE);
            Linkify.addLinks(reftxt, Linkify.WEB_URLS);
        }
        else{
            ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);           
            hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
            ((TextView) itemView.findViewById(R.id.txt3)).setVisibility(View.GONE);
            hide_details.setVisibility(View.GONE);
            ref_btn.setVisibility(View.GONE);
        }
        
        Linkify.addLinks(textItem, Linkify.WEB_URLS);
        cur.close();
        db.close();
       
        break;
    }
    
    case 2: {
    
    	ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
        hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
        // INVISIBLE again, as on position 1. Positions 0, 3, 4 and 6 use GONE.
        hide_details.setVisibility(View.INVISIBLE);
        ref_btn.setVisibility(View.VISIBLE);
        // Third page. lastid 30 reads id 28.
        currentid = lastid - 2;
        String ss = "select SNews from SpecializationNews where id='" + currentid + "'";
        cur = db.rawQuery(ss, null);
       
        cur.moveToFirst();

        //Setting margins for textItem1(Page Number)
 if(Flag.getFontSize(context)==24){
	 RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)textItem1.getLayoutParams();
	  	 params.setMargins(0,0,0,0);
	  	 textItem1.setLayoutParams(params);
	  	 textItem1.setPadding(0, 0, 2, 0);
	  	textItem1.setText(3 + "/" + k);
 }
 else 	  
	  	textItem1.setText("  " + 3 + "/" + k);
                
        msg = cur.getString(0);
        Message = msg.split("References:");
        textItem.setText("\n"+Message[0].trim());
      
        if(Message.length>1) {
            reftxt.setText(Message[1].trim());
            // On positions 2 to 5 the reference text starts as GONE, not INVISIBLE, so it takes no
            // space until the reveal button shows it.
            reftxt.setVisibility(View.GONE);
            Linkify.addLinks(reftxt, Linkify.WEB_URLS);
        }
        else{
            ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);           
            hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
            ((TextView) itemView.findViewById(R.id.txt3)).setVisibility(View.GONE);
            hide_details.setVisibility(View.GONE);
            ref_btn.setVisibility(View.GONE);
        }
        
        Linkify.addLinks(textItem, Linkify.WEB_URLS);
        cur.close();
        db.close();
       
        break;
    }
    
    case 3:{

        ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
        hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
        hide_details.setVisibility(View.GONE);
        ref_btn.setVisibility(View.VISIBLE);
        // Fourth page. lastid 30 reads id 27.
        currentid = lastid - 3;
        String ss11 = "select SNews from SpecializationNews where id='" + currentid + "'";
        cur = db.rawQuery(ss11, null);
        
        //Setting margins for textItem1(Page Number)
 if(Flag.getFontSize(context)==24){
	 RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)textItem1.getLayoutParams();
	  	 params.setMargins(0,0,0,0);
	  	 textItem1.setLayoutParams(params);
	  	textItem1.setPadding(0, 0, 2, 0);
   
	   
	  	textItem1.setText(4 + "/" + k);
 }
 else
   
	   textItem1.setText("  " + 4 + "/" + k);
                
        // Positioned only after the label is set; the label does not depend on the cursor.
        cur.moveToFirst();
        msg = cur.getString(0);
        Message = msg.split("References:");
        textItem.setText("\n"+Message[0].trim());

        if(Message.length>1) {
            reftxt.setText(Message[1].trim());
            reftxt.setVisibility(View.GONE);
            Linkify.addLinks(reftxt, Linkify.WEB_URLS);
        }
        else{
            ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);           
            hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
            ((TextView) itemView.findViewById(R.id.txt3)).setVisibility(View.GONE);
            hide_details.setVisibility(View.GONE);
            ref_btn.setVisibility(View.GONE);
        }
        
        Linkify.addLinks(textItem, Linkify.WEB_URLS);
        // Applied after the references branch, so this page's reference text is hidden even when
        // it has content, until the reveal button is tapped.
        reftxt.setVisibility(View.GONE);
        cur.close();
        db.close();
       
        break;
    
    }
    case 4:{

        ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
        hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
        hide_details.setVisibility(View.GONE);
        ref_btn.setVisibility(View.VISIBLE);
        // Fifth page. lastid 30 reads id 26.
        currentid = lastid - 4;
        String s11 = "select SNews from SpecializationNews where id='" + currentid + "'";
        cur = db.rawQuery(s11, null);
        
        //Setting margins for textItem1(Page Number)
 if(Flag.getFontSize(context)==24){
	 RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)textItem1.getLayoutParams();
	  	 params.setMargins(0,0,0,0);
	  	 textItem1.setLayoutParams(params);
	  	textItem1.setPadding(0, 0, 2, 0);
	  	
	  	textItem1.setText(5 + "/" + k);
 }
 else 
             
             
            textItem1.setText("  " + 5 + "/" + k);
        cur.moveToFirst();
        
        msg = cur.getString(0);
        Message = msg.split("References:");
        textItem.setText("\n"+Message[0].trim());

        if(Message.length>1) {
            reftxt.setText(Message[1].trim());
            reftxt.setVisibility(View.GONE);
            Linkify.addLinks(reftxt, Linkify.WEB_URLS);
        }
        else{
            ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);           
            hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
            ((TextView) itemView.findViewById(R.id.txt3)).setVisibility(View.GONE);
            hide_details.setVisibility(View.GONE);
            ref_btn.setVisibility(View.GONE);
        }
        
        Linkify.addLinks(textItem, Linkify.WEB_URLS);
       
        cur.close();
        db.close();
        
        break;
    }
    case 5: {

        ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
        hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
        hide_details.setVisibility(View.INVISIBLE);
        ref_btn.setVisibility(View.VISIBLE);
        // Sixth page. lastid 30 reads id 25, and the hide button starts INVISIBLE.
        currentid = lastid - 5;
        String s12 = "select SNews from SpecializationNews where id='" + currentid + "'";
        cur = db.rawQuery(s12, null);
        
        //Setting margins for textItem1(Page Number)
 if(Flag.getFontSize(context)==24){
	 RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)textItem1.getLayoutParams();
	  	 params.setMargins(0,0,0,0);
	  	 textItem1.setLayoutParams(params);
	  	 textItem1.setPadding(0, 0, 2, 0);
	  	 textItem1.setText(6 + "/" + k);
 }
 else 
           
        textItem1.setText("  " + 6 + "/" + k);
        
        cur.moveToFirst();
        
        msg = cur.getString(0);
        Message = msg.split("References:");
        textItem.setText("\n"+Message[0].trim());

        if(Message.length>1) {
            reftxt.setText(Message[1].trim());
            reftxt.setVisibility(View.GONE);
            Linkify.addLinks(reftxt, Linkify.WEB_URLS);
        }
        else{
            ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);           
            hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
            ((TextView) itemView.findViewById(R.id.txt3)).setVisibility(View.GONE);
            hide_details.setVisibility(View.GONE);
            ref_btn.setVisibility(View.GONE);
        }
        
        Linkify.addLinks(textItem, Linkify.WEB_URLS);
        cur.close();
        db.close();
       
        break;
    }
    
    case 6: {

        ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);
        hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
        hide_details.setVisibility(View.GONE);
        ref_btn.setVisibility(View.VISIBLE);
        // Seventh page. lastid 30 reads id 24, and its reference text starts INVISIBLE like
        // positions 0 and 1.
        currentid = lastid - 6;
        String s13 = "select SNews from SpecializationNews where id='" + currentid + "'";
        cur = db.rawQuery(s13, null);
        
        //Setting margins for textItem1(Page Number)
 if(Flag.getFontSize(context)==24){
	 RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)textItem1.getLayoutParams();
	  	 params.setMargins(0,0,0,0);
	  	 textItem1.setLayoutParams(params);
	   textItem1.setPadding(0, 0, 2, 0);
   
	   
	  	 textItem1.setText(7 + "/" + k);
 }
 else 
        
        textItem1.setText("  " + 7 + "/" + k);
        
        cur.moveToFirst();
        
        msg = cur.getString(0);
        Message = msg.split("References:");
        textItem.setText("\n"+Message[0].trim());

        if(Message.length>1) {
            reftxt.setText(Message[1].trim());
            reftxt.setVisibility(View.INVISIBLE);
            Linkify.addLinks(reftxt, Linkify.WEB_URLS);
        }
        else{
            ref_btn = (ImageButton) itemView.findViewById(R.id.ref_img_btn);           
            hide_details = (ImageButton) itemView.findViewById(R.id.ref_hide_btn);
            ((TextView) itemView.findViewById(R.id.txt3)).setVisibility(View.GONE);
            hide_details.setVisibility(View.GONE);
            ref_btn.setVisibility(View.GONE);
        }
        
        Linkify.addLinks(textItem, Linkify.WEB_URLS);
        cur.close();
        db.close();
       
        break;
    }
    // Positions above 6 get no text. The database is closed here because no case did it.
    default:
        cur.close();
        db.close();
        break;
}
   
}



((ViewPager) container).addView(itemView);
}else{
	// Grid branch for any index other than 1 or 2. It inflates a separate layout; the
	// viewpager_item view built above, with its listeners, is not added to the pager.
	inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	final View itemView1 = inflater.inflate(R.layout.grid_view, container, false);
	gridView = (GridView) itemView1.findViewById(R.id.grid_view1);	
	// A local final database that shadows the field. It is closed at the end of this branch.
	final SQLiteDatabase db = context.openOrCreateDatabase("News.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
	// Only the first row of userDetails is used. Column 0 is read as the email and column 3 as the
	// specialization.
	String sql = "select * from userDetails";
	Cursor cs2 = db.rawQuery(sql, null);
	
	// With no user row, the grid gets no adapter and no click listener, and the empty grid is
	// still added and returned.
	if(cs2.getCount()>0)
	{
		cs2.moveToFirst();
		final String email = cs2.getString(0);
		String specialization = cs2.getString(3);
		Calendar c = Calendar.getInstance();
		// The request date is today's date as a two-digit day, two-digit month and four-digit
		// year, joined by hyphens.
		SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy");
		final String currentDate1 = sf.format(c.getTime());
		// The grid lists the five specializations other than the user's. The comparison ignores
		// case, so "marketing" also removes Marketing.
		if((specialization.equalsIgnoreCase("Marketing"))) // based on user specialization removing that specialization from list and showing rest
		{
			String []special = {"Finance","HR","IT","Telecom","Operation"};
			specialization_List = special;
		}
		else if((specialization.equalsIgnoreCase("Finance")))// based on user specialization removing that specialization from list and showing rest
		{
			String []special = {"Marketing","HR","IT","Telecom","Operation"};
			specialization_List = special;
		}
	    else if((specialization.equalsIgnoreCase("HR")))// based on user specialization removing that specialization from list and showing rest
		{
			String []special = {"Marketing","Finance","IT","Telecom","Operation"};
			specialization_List = special;
		}
		else if((specialization.equalsIgnoreCase("IT")))// based on user specialization removing that specialization from list and showing rest
		{
			String []special = {"Marketing","Finance","HR","Telecom","Operation"};
			specialization_List = special;
		}
	    else if((specialization.equalsIgnoreCase("Telecom")))// based on user specialization removing that specialization from list and showing rest 
		{
			String []special = {"Marketing","Finance","HR","IT","Operation"};
			specialization_List = special;
		}
		else
		{
			// Reached for "Operation" and for any value not matched above. In both cases the list
			// is the first five names without Operation.
			String []special = {"Marketing","Finance","HR","IT","Telecom"};
			specialization_List = special;	 
		}

		// The adapter receives the static list just chosen. Replacing the static afterwards does
		// not change the array this adapter already holds.
		gridView.setAdapter(new GridViewAdapter(context, specialization_List)); // sending the String Array of Specialization to Gridview Adapter at particular position.
		gridView.setSmoothScrollbarEnabled(true);
		
		 
// Each tap reads the label text from the tapped cell, not from the list, so the request matches
// what the cell shows.
gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	 @Override
	public void onItemClick(AdapterView<?> parent, final View v, int position, long id) 

		     {
		     	String spl;//Create a method and pass specialization and email id on Background.
		     	   spl = ((TextView)v.findViewById(R.id.grid_item_label)).getText().toString();
		     	   // The grid shows "Operation", but the request uses "Operations". No other name
		     	   // is changed before being sent.
		     	   if(spl.equalsIgnoreCase("Operation"))
		     		   spl = "Operations";
		     	  // Without a connection, an alert is shown and no request is started. The tap has
		     	  // no other effect.
		     	  ConnectionDetector cd = new ConnectionDetector(
						context);
		     	  if (!cd.isConnectingToInternet()) {
					// Device is not connected to Internet
					AlertDialogManager alert = new AlertDialogManager();

					alert.showAlertDialog(
							context,
							"Internet Connection Error",
							"Please connect to working Internet connection",
							false);
				} 
		     	  else{
		     		 // With a connection, the request starts in the background.
		     		 fetchNews(spl);
		     	  }
		     	
		     }  

	
	// Declared inside the anonymous click listener. It captures spl together with the final locals
	// email and currentDate1 from the enclosing branch, which stay valid after the cursor and
	// database are closed.
	private void fetchNews(final String spl) {
		// The toast appears on the main thread before the task starts, so feedback shows even if
		// the request is slow.
		Toast.makeText(context, "Please wait...", Toast.LENGTH_LONG).show();
   	 // Each tap replaces the field with a new task. A second tap before the first finishes starts
   	 // another request.
   	 mtask = new AsyncTask<Void, Void, Void>() {
   		 
			@Override
			protected Void doInBackground(Void... params) {
				
				// WebserviceForHigherVersion is an inner class, so it is created through an
				// instance of the outer class with the s.new syntax.
				ServiceForHigherVersion s = new ServiceForHigherVersion ();
				ServiceForHigherVersion.WebserviceForHigherVersion wb  = s.new WebserviceForHigherVersion(context);
				// The response is held in the shared field splNews until onPostExecute passes it on.
				splNews = wb.getSpecializationMessage(spl, email, currentDate1);
				
				// The result travels through splNews, not the Void return value.
				return null;
			}
 		 
 		 @Override
			protected void onPostExecute(Void result) {
 			// Runs on the main thread after the request returns. The task field is cleared before
 			// the next screen opens.
 			i = 1;
 			mtask = null;
 			// The next screen receives the server reply under "Spl" and the requested
 			// specialization name, with "Operations" already mapped, under "Special".
 			Intent i1 = new Intent(context,SpecializationNews.class);
 			i1.putExtra("Spl",splNews);
 			i1.putExtra("Special",spl);
 			context.startActivity(i1);
				
			}       
 	 };
 	// The three nulls fill the Void varargs; the task takes no input.
 	mtask.execute(null ,null,null);
	}
	 });

		
		
		
		
	}
	// Closing here is possible because the listeners hold only strings, not the cursor or the
	// database.
	cs2.close();
	db.close();
	((ViewPager) container).addView(itemView1);
	// The grid view is both added to the container and returned, so isViewFromObject and
	// destroyItem work with the grid rather than the news layout.
	return itemView1;
} 

		// News pages were added to the container inside their branch. Returning the same view
		// makes it the key the pager later passes to destroyItem.
		return itemView;

		}	

		/**
		 * The object received here is the view returned by instantiateItem, so removing it takes
		 * the page out of the pager.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}


		/**
		 * No adapter state is saved. After a restore, pages are rebuilt from the database when
		 * instantiated again.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
		
	}
