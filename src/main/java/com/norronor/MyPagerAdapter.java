/*
 * Serves ViewPager pages built from the local SQLite file News.db, with the page kind picked by
 * index at construction. Index 1 shows BusinessNews text and index 2 SpecializationNews text, each
 * labelled "n/k" and read by an id counted back from the last row. Any other index shows a
 * two-column grid of specializations other than the one stored for the user, and tapping one
 * fetches that news off the UI thread and opens the SpecializationNews activity. Each
 * instantiateItem call opens and closes its own database handle and overwrites firstid, lastid and
 * currentid, and setCount decides how many pages the pager asks for.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MyPagerAdapter extends PagerAdapter
{
    /**
     * Selects the page kind: 1 gives business news, 2 gives specialization news, and any other
     * value gives the specialization grid.
     */
    public int index;
    /**
     * Page total reported to the ViewPager; it starts at 1 and is changed only through setCount.
     */
    public int count = 1;
    /**
     * Id of the row shown by the latest news page built for a position above 0.
     */
    public int currentid;
    /**
     * firstid and lastid are the ids in the first and last rows of the latest id query, rewritten
     * each time a news page is built.
     */
    public int firstid;
    public int lastid;

    public int tabSelected;
    Context context;
    SQLiteDatabase db;
    /**
     * newMessage holds the pieces of the first specialization item after splitting on
     * "References:".
     */
    String[] newMessage,Message;
    LayoutInflater inflater;
    GridView gridView;
    /**
     * Static, so every adapter instance shares the list; each grid page rebuilds it.
     */
    static String[] specialization_List;
    /**
     * Written by the background fetch and read by onPostExecute on the UI thread.
     */
    String splNews;
    String message;
    /**
     * Holds the running fetch and is cleared to null once its result has been delivered.
     */
    AsyncTask<Void, Void, Void> mtask;
    int i=0;

    public MyPagerAdapter() {

    }

    public MyPagerAdapter(int index)
    {
        this.index = index;
    }


    public MyPagerAdapter(int index,int tab)
    {
        this.index = index;
        tabSelected = tab;
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Zero maps to 1, so the pager always has a page to show: setCount(0) makes getCount() return
     * 1, while setCount(7) makes it return 7.
     */
    public void setCount(int counter){
        count = counter == 0 ? 1 : counter;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Identity comparison works because instantiateItem returns the same view it added to the
        // container.
        return view == object;
    }
 @Override
 public Object instantiateItem(ViewGroup container, int position) {

  Context context = container.getContext();
  View view;
  // BusinessNews
  if(index==1){

   inflater = (LayoutInflater)context
     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   view = inflater.inflate(R.layout.viewpager_item, container, false);

   TextView textItem  = (TextView) view.findViewById(R.id.txt1);
   TextView textItem1 = (TextView) view.findViewById(R.id.txt2);
   // Opens News.db through the application context and creates the file if it is absent.
   db = context.getApplicationContext().openOrCreateDatabase("News.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
   db.setVersion(1);
   db.setLocale(Locale.getDefault());

   // k is the row count and becomes the total in the "n/k" label.
   String Sql = "select id from BusinessNews";
   Cursor cur = db.rawQuery(Sql, null);
   int k = cur.getCount();

   // With an empty table the page shows only the waiting text and no item.
   if (k == 0) {
    textItem1.setText("Please wait while we get updates for you...");
    cur.close();
   }

   else {

    // The first and last rows of this query give firstid and lastid; later positions count back
    // from lastid.
    cur.moveToFirst();
    firstid = cur.getInt(0);

    cur.moveToLast();
    lastid = cur.getInt(0);
    cur.close();

    // Position p reads the row whose id is lastid - p and is labelled "p+1/k". For example, with
    // lastid 40, position 2 reads id 38 and shows "3/k". Positions above 6 match no case, so both
    // text views stay blank.
    switch (position) {
     case 0:
      String ss2 = "select BNews from BusinessNews where id='" + lastid
        + "'";
      cur = db.rawQuery(ss2, null);
      cur.moveToFirst();
      textItem1.setText("  1/" + k + "\n");
      textItem.setText("\n" + cur.getString(0));
      // Turns web addresses in the item text into tappable links.
      Linkify.addLinks(textItem, Linkify.WEB_URLS);
      cur.close();
      db.close();
      break;

     case 1:

      currentid = lastid - 1;
      String ss1 = "select BNews from BusinessNews where id='"
        + currentid + "'";
      cur = db.rawQuery(ss1, null);
      cur.moveToFirst();
      textItem1.setText("  2/" + k + "\n");
      textItem.setText("\n" + cur.getString(0));
      Linkify.addLinks(textItem, Linkify.WEB_URLS);
      cur.close();
      db.close();
      break;

     case 2:

      currentid = lastid - 2;
      String ss = "select BNews from BusinessNews where id='"
        + currentid + "'";
      cur = db.rawQuery(ss, null);
      cur.moveToFirst();
      textItem1.setText("  3/" + k + "\n");
      textItem.setText("\n" + cur.getString(0));
      Linkify.addLinks(textItem, Linkify.WEB_URLS);
      cur.close();
      db.close();
      break;

     case 3:

      currentid = lastid - 3;
      String ss11 = "select BNews from BusinessNews where id='"
        + currentid + "'";
      cur = db.rawQuery(ss11, null);
      textItem1.setText("  4/" + k + "\n");
      cur.moveToFirst();
      textItem.setText("\n" + cur.getString(0));
      Linkify.addLinks(textItem, Linkify.WEB_URLS);
      cur.close();
      db.close();
      break;

     case 4:

      currentid = lastid - 4;
      String s11 = "select BNews from BusinessNews where id='"
        + currentid + "'";
      cur = db.rawQuery(s11, null);
      textItem1.setText("  5/" + k + "\n");
      cur.moveToFirst();
      textItem.setText("\n" + cur.getString(0));
      Linkify.addLinks(textItem, Linkify.WEB_URLS);
      cur.close();
      db.close();
      break;

     case 5:

      currentid = lastid - 5;
      String s22 = "select BNews from BusinessNews where id='"
        + currentid + "'";
      cur = db.rawQuery(s22, null);
      textItem1.setText("  6/" + k + "\n");
      cur.moveToFirst();
      textItem.setText("\n" + cur.getString(0));
      Linkify.addLinks(textItem, Linkify.WEB_URLS);
      cur.close();
      db.close();
      break;

     case 6:

      currentid = lastid - 6;
      String s33 = "select BNews from BusinessNews where id='"
        + currentid + "'";
      cur = db.rawQuery(s33, null);
      textItem1.setText("  7/" + k + "\n");
      cur.moveToFirst();
      textItem.setText("\n" + cur.getString(0));
      Linkify.addLinks(textItem, Linkify.WEB_URLS);
      cur.close();
      db.close();
      break;
    }
   }
   db.close();

   ((ViewPager) container).addView(view);
  } // SpecializationNews

  else if(index==2) {
   inflater = (LayoutInflater)context
     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

   view = inflater.inflate(R.layout.viewpager_item, container, false);

   TextView textItem  = (TextView) view.findViewById(R.id.txt1);
   TextView textItem1 = (TextView) view.findViewById(R.id.txt2);

   // The font is loaded from assets on every page build and applied at size 16 to both text views.
   Typeface font = Typeface.createFromAsset(context.getAssets(), "Trebuchet_MS.ttf");
   textItem.setTypeface(font);
   textItem.setTextSize(16);
   textItem1.setTypeface(font);
   textItem1.setTextSize(16);

   db = context.openOrCreateDatabase("News.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
   db.setVersion(1);
   db.setLocale(Locale.getDefault());

   // Column 0 of select * is id, because it is the first column in the table definition.
   String Sql = "select * from SpecializationNews";
   Cursor cur = db.rawQuery(Sql, null);
   int k = cur.getCount();

   if (k == 0) {
    textItem1.setText("Please wait while we get updates for you...");
    cur.close();
    db.close();

   } else {
    cur.moveToFirst();
    firstid = cur.getInt(0);

    cur.moveToLast();
    lastid = cur.getInt(0);
    cur.close();
    // Uses the same lastid - position mapping as the business branch, with a default case that
    // covers positions above 6.
    switch (position) {
     case 0:
      String ss2 = "select SNews from SpecializationNews where id='" + lastid
        + "'";
      cur = db.rawQuery(ss2, null);
      cur.moveToFirst();
      textItem1.setText("  1/" + k + "\n");
      // Only position 0 cuts the text at the first "References:" and shows the trimmed part before
      // it; the other positions show the whole text.
      newMessage = cur.getString(0).split("References:");
      textItem.setText("\n"+newMessage[0].trim());
      Linkify.addLinks(textItem, Linkify.WEB_URLS);
      cur.close();
      db.close();
      break;

     case 1:

      currentid = lastid - 1;
      String ss1 = "select SNews from SpecializationNews where id='"
        + currentid + "'";
      cur = db.rawQuery(ss1, null);
      cur.moveToFirst();
      textItem1.setText("  2/" + k + "\n");
      textItem.setText("\n" + cur.getString(0));
      Linkify.addLinks(textItem, Linkify.WEB_URLS);
      cur.close();
      db.close();
      break;

     case 2:

      currentid = lastid - 2;
      String ss = "select SNews from SpecializationNews where id='"
        + currentid + "'";
      cur = db.rawQuery(ss, null);
      cur.moveToFirst();
      textItem1.setText("  3/" + k + "\n");
      textItem.setText("\n" + cur.getString(0));
      Linkify.addLinks(textItem, Linkify.WEB_URLS);
      cur.close();
      db.close();
      break;

     case 3:

      currentid = lastid - 3;
      String ss11 = "select SNews from SpecializationNews where id='"
        + currentid + "'";
      cur = db.rawQuery(ss11, null);
      cur.moveToFirst();
      textItem1.setText("  4/" + k + "\n");
      textItem.setText("\n" + cur.getString(0));
      Linkify.addLinks(textItem, Linkify.WEB_URLS);
      cur.close();
      db.close();
      break;

     case 4:

      currentid = lastid - 4;
      String s11 = "select SNews from SpecializationNews where id='"
        + currentid + "'";
      cur = db.rawQuery(s11, null);
      cur.moveToFirst();
      textItem1.setText("  5/" + k + "\n");
      textItem.setText("\n" + cur.getString(0));
      Linkify.addLinks(textItem, Linkify.WEB_URLS);
      cur.close();
      db.close();
      break;

     case 5:

      currentid = lastid - 5;
      String s12 = "select SNews from SpecializationNews where id='"
        + currentid + "'";
      cur = db.rawQuery(s12, null);
      cur.moveToFirst();
      textItem1.setText("  6/" + k + "\n");
      textItem.setText("\n" + cur.getString(0));
      Linkify.addLinks(textItem, Linkify.WEB_URLS);
      cur.close();
      db.close();
      break;

     case 6:

      currentid = lastid - 6;
      String s13 = "select SNews from SpecializationNews where id='"
        + currentid + "'";
      cur = db.rawQuery(s13, null);
      cur.moveToFirst();
      textItem1.setText("  7/" + k + "\n");
      textItem.setText("\n" + cur.getString(0));
      Linkify.addLinks(textItem, Linkify.WEB_URLS);
      cur.close();
      db.close();
      break;

     // Positions with no item leave the views empty but still release the cursor and database.
     default:
      cur.close();
      db.close();
      break;
    }
   }

   ((ViewPager) container).addView(view);
  }
  else{
   LinearLayout layout = new LinearLayout(context);
   gridView = new GridView(context);
   // The grid has two columns with a 150 px column width and holds one cell per specialization
   // name.
   gridView.setColumnWidth(150);
   gridView.setNumColumns(2);
   SQLiteDatabase db = context.openOrCreateDatabase("News.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);



   // Reads the first userDetails row, where column 0 is the email and column 3 is the stored
   // specialization.
   String sql = "select * from userDetails";
   Cursor cs2 = db.rawQuery(sql,null);
   // With no user row the grid gets no adapter, so the page is blank.
   if(cs2.getCount()>0)
   {
    cs2.moveToFirst();
    String email = cs2.getString(0);
    String specialization = cs2.getString(3);


    // Today's date as dd-MM-yyyy is captured with the email when the page is built and sent with
    // every fetch from this page.
    final Calendar c = Calendar.getInstance();
    final SimpleDateFormat sf=new SimpleDateFormat("dd-MM-yyyy");
    final String currentDate1      = sf.format(c.getTime());

    // Each branch leaves out the user's own specialization. Any value not matched above,
    // "Operation" included, falls to the last branch, which leaves out Operation.
    if(specialization.equalsIgnoreCase("Marketing"))
    {
     specialization_List =new String[] {
                       "Finance", "HR", "IT",
                              "Telecom", "Operation"
              };
    }
    else if(specialization.equalsIgnoreCase("Finance"))
    {
     specialization_List =new String[] {
                       "Marketing", "HR", "IT",
                              "Telecom", "Operation"
              };
    }
    else if(specialization.equalsIgnoreCase("HR"))
    {
     specialization_List =new String[] {
                       "Marketing", "Finance", "IT",
                              "Telecom", "Operation"
              };
    }
    else if(specialization.equalsIgnoreCase("IT"))
    {
     specialization_List =new String[] {
                       "Marketing", "Finance", "HR",
                              "Telecom", "Operation"
              };
    }
    else if(specialization.equalsIgnoreCase("Telecom"))
    {
     specialization_List =new String[] {
                       "Marketing", "Finance", "HR",
                              "IT", "Operation"
              };
    }
    else
    {
     specialization_List =new String[] {
                       "Marketing", "Finance", "HR",
                              "IT", "Telecom",
              };
    }

    gridView.setAdapter(new GridViewAdapter(context,specialization_List));
    gridView.setSmoothScrollbarEnabled(true);

    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
     @Override
     public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
      // The tapped cell's label names the specialization to fetch, and "Operation" is sent as
      // "Operations".
      String spl = ((TextView) v.findViewById(R.id.grid_item_label)).getText().toString();
      if(spl.equalsIgnoreCase("Operation"))
      {

       spl = "Operations";
      }


      // Connection Manager

      ConnectionDetector cd = new ConnectionDetector(context);
      // Connectivity is checked on every tap; when offline, an alert is shown and nothing is
      // fetched.
      Boolean isinternetPresent = cd.isConnectingToInternet();
      if (!isinternetPresent){

       AlertDialogManager alert = new AlertDialogManager();
       alert.showAlertDialog(context, "Internet Connection Error","Please connect to working Internet connection", false);

      }

      else

       fetchNews(spl);

     }


     private void fetchNews(final String spl)
     {
      // The network call runs off the UI thread. Its result goes through field splNews to
      // onPostExecute, which runs on the UI thread and opens SpecializationNews with both the
      // result and the name.
      mtask = new AsyncTask<Void, Void, Void>()
      {
       @Override
       protected Void doInBackground(Void... params)
       {  		   ServiceForHigherVersion s = new ServiceForHigherVersion();
       // The inner web service class needs an enclosing instance, hence s.new.
       ServiceForHigherVersion.WebserviceForHigherVersion wb = s.new WebserviceForHigherVersion(context);
       splNews = wb.getSpecializationMessage(spl, email, currentDate1);
       return null;
       }


       @Override
       protected void onPostExecute(Void result){

        // Runs on the UI thread after the fetch; it marks completion and drops the task reference
        // before starting the activity.
        i=1;
        mtask=null;
        Intent i1 = new Intent(context, SpecializationNews.class);
        i1.putExtra("Spl", splNews);
        i1.putExtra("Special", spl);
        context.startActivity(i1);}
      };
      mtask.execute(null, null, null);}});
   }
   // The listener uses only values already copied into locals, so the cursor and database can
   // close right after it is wired.
   cs2.close();
   db.close();

   layout.addView(gridView);
   ((ViewPager)container).addView(layout, 0); 
   view=layout;
  }

  // The returned view is the object later passed back to isViewFromObject and destroyItem.
  return view;
 }

 @Override
 public void destroyItem(View container, int position, Object object) {

  ((ViewPager) container).removeView((View) object);
 }

 /**
  * Returning null means the adapter saves no state of its own.
  */
 @Override
 public Parcelable saveState() {

  return null;
 }
}
