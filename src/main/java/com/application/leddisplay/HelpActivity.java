/*
 * Builds an "about" screen inside a fragment, made of three lists that each have a title header,
 * plus a quit button and, outside register mode, a banner ad. Each list row is a six-string list
 * stored in an integer-keyed map, and one shared adapter class draws the rows; the first list's
 * rows show Common's current user state and valid date. Points are requested through
 * Common.AdvAppFunc with the fragment passed as the UpdatePointsNotifier. When getUpdatePoints
 * gets a positive result from Common.UpdateUsrState, it posts a message to a Handler, which
 * rewrites the first list's rows and refreshes its adapter. A broadcast receiver is registered in
 * onResume and unregistered in onPause.
 */
package com.application.leddisplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Only hosts a Tab4Fragment in the activity's content view; all screen logic lives in the
 * fragment.
 */
public class HelpActivity extends FragmentActivity  {
    public HelpActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager restores the earlier fragment into
        // android.R.id.content, so this check keeps a second copy from being stacked on top.
        if (fm.findFragmentById(android.R.id.content) == null) {
            Tab4Fragment fragment = new Tab4Fragment();
            fm.beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    /**
     * Lifecycle order matters: onCreateView builds the lists and creates the handler, onResume
     * requests points and registers the receiver, and onPause unregisters it.
     */
    public static class Tab4Fragment extends Fragment implements UpdatePointsNotifier {
        private static final int TextColor = 0xff0000ff;
        
        private IntentFilter intentFilter;
        private tab4BroadcastReceiver receiver;
        
        private ListView lst1 = null;
        MyAdapter myadpter1 = null;
        /**
         * Rows keyed 0 to 2 for the user list; the handler later edits these same ArrayList
         * objects in place, so MyAdapter sees the changes without being given a new map.
         */
        Map<Integer, ArrayList<String>> map1 = null;
        
        private ListView lst2 = null;
        private MyAdapter myadpter2 = null;
        private Map<Integer, ArrayList<String>> map2 = null;
        
        private ListView lst3 = null;
        private MyAdapter myadpter3 = null;
        private Map<Integer, ArrayList<String>> map3 = null;
        
        /**
         * Stays null until onCreateView creates it, so getUpdatePoints drops any result that
         * arrives before the view exists.
         */
        private Handler handler = null;
        
        public Tab4Fragment() {

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }
        
        @Override
        public void getUpdatePoints(String currencyName, int pointTotal) {
            // The result becomes msg.what and is later passed to Common.HandleStateMsg; zero or
            // negative results send no message and leave the list untouched.
            int res = Common.UpdateUsrState(getActivity(), pointTotal);
            if (handler != null && res > 0) {
                // The list rewrite runs in handleMessage on the thread whose Looper the handler
                // was bound to, which is the thread that ran onCreateView, not the notifier
                // callback's thread.
                handler.obtainMessage(res, null).sendToTarget();
            }
        } 
        
        /**
         * Failures are ignored: no message is posted and the rows keep their last values.
         */
        @Override
        public void getUpdatePointsFailed(String error) {
        }
        
        /**
         * Passes this fragment as the notifier, so any point result comes back through
         * getUpdatePoints; both int arguments are zero, unlike the feedback and update-check
         * calls, which pass a function id.
         */
        private void GetPoints() {
            Common.AdvAppFunc(getActivity(), this, 0, 0);
        }
        
        final String GetValidDate() {
            return Common.ValidDate;
        }
        
        /**
         * Compares Common.CurUsrState with three state constants and returns one of three labels;
         * the result fills the right-hand text of row 0, both when the list is built and whenever
         * the handler runs.
         */
        final String GetStateStr() {
            // Any state other than useractive or userexpired yields this default label.
            String s = "未激活";
            
            if (Common.CurUsrState == Common.usernoactive) {
                s = "未激活";
            }
            else if (Common.CurUsrState == Common.useractive) {
                s = "已激活";
            }
            else if (Common.CurUsrState == Common.userexpired) {
                s = "已过期";
            }
            
            return s;
        }
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container itself.
            View v = inflater.inflate(R.layout.about_layout, container, false);
            
            // The same flag also decides, near the end of this method, whether the user list and
            // textView1 are hidden.
            if (!Common.isInRegMode) {
                LinearLayout adlayout = (LinearLayout)v.findViewById(R.id.AdLinearLayout);
                AppConnect.getInstance(getActivity()).showBannerAd(getActivity(), adlayout);
            }
            
            // onResume calls GetPoints again, so when the fragment is first shown, two point
            // requests are made.
            GetPoints();
            
            TextView title = (TextView) v.findViewById(R.id.TextView_attr_ac_title); 
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.MidSize);
            title.setText("关于");
            
            // The help button is a square 1.5 times the mid text size; for example, MidSize 40
            // gives h = 60 px for both width and height.
            int h = (int)(1.5f*Common.MidSize);
            
            MyButton help = (MyButton) v.findViewById(R.id.myButton_help);
            ViewGroup.LayoutParams p1 = help.getLayoutParams();                      
            p1.height = h;
            p1.width = p1.height;
         
            Button quit = (Button)v.findViewById(R.id.button1);
            quit.setTextSize(TypedValue.COMPLEX_UNIT_PX,Common.SmallSize);
            ViewGroup.LayoutParams p = quit.getLayoutParams();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Quit button height is 2.5 times the small text size, so SmallSize 24 gives 60 px,
            // while the width fills the parent.
            p.height = (int)(2.5f*Common.SmallSize);
            quit.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Common.main.KillProcess();
                }
            });
            
            int size = Common.SmallSize;
            LayoutInflater inflator = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because addHeaderView attaches it; the header layout is
            // inflated again for each list, since a view can belong to only one parent.
            View vta = inflator.inflate(R.layout.about_list_header, null);
            TextView t1 = (TextView) vta.findViewById(R.id.textView_lsthead_title);
            MyButton left = (MyButton) vta.findViewById(R.id.button_lsthead_image); 
            MyButton right = (MyButton) vta.findViewById(R.id.button_lsthead_edit); 
            
            // Both header buttons are hidden, so each header shows only its title.
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
            t1.setText("本机用户");
            t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            
            lst1 = (ListView)v.findViewById(R.id.listView1);
            // Each row holds six strings: [0] an image resource id, [1] left text, [2] right text,
            // [3] "1" to show the arrow or "0" to hide it, and [4] and [5] the left and right text
            // colors as signed ARGB ints. MyAdapter.getView parses every entry except [1] and [2]
            // with Integer.valueOf, so those must be decimal int strings. Keys must run from 0 to
            // n-1, because rows are looked up by position.
            map1 = new HashMap<Integer, ArrayList<String>>(3);
            int key = 0;
            ArrayList<String> param = new ArrayList<String>();
            param.add("2130837746");
            param.add("用户状态");
            param.add(GetStateStr());
            param.add("0");
            param.add("-16777216"); //color
            param.add("-65536");
            // Post-increment gives the three rows keys 0, 1 and 2, matching their adapter
            // positions.
            map1.put(key++, param);    //0
            
            ArrayList<String> param1 = new ArrayList<String>();
            param1.add("2130837718");
            param1.add("有效期至");
            param1.add(GetValidDate());
            param1.add("0");
            param1.add("-16777216"); //color
            param1.add("-16776961");
            map1.put(key++, param1);   //1
            
            ArrayList<String> param2 = new ArrayList<String>();
            param2.add("2130837640");
            param2.add("立即免费激活");
            param2.add("");
            param2.add("1");
            param2.add("-65536"); //color
            param2.add("-1");
            // Row 2 has empty right text and a visible arrow; it is the only row in this list that
            // responds to a tap.
            map1.put(key++, param2);    //2
            
            myadpter1 = new MyAdapter(getActivity(), map1, size);
            // The header is added before setAdapter because older platform versions throw if a
            // header is added after the adapter is set.
            lst1.addHeaderView(vta);
            lst1.setAdapter(myadpter1);
            lst1.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // With a header present, position counts the header but id comes from
                    // MyAdapter.getItemId, which is the row index, and the header's own id is -1.
                    // Tapping the activation row gives position 3 but id 2.
                    if (id == 2) {
                        Common.ActSoftTip(getActivity(), Tab4Fragment.this);
                    }
                }

            });
            
            Common.setListViewHeightBasedOnChildren(lst1);
            
            LayoutInflater inflator1 = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            // vta is reused for the second header; the first header view is already owned by lst1.
            vta = inflator1.inflate(R.layout.about_list_header, null);
            TextView t11 = (TextView) vta.findViewById(R.id.textView_lsthead_title);
            MyButton left1 = (MyButton) vta.findViewById(R.id.button_lsthead_image); 
            MyButton right1 = (MyButton) vta.findViewById(R.id.button_lsthead_edit); 
            left1.setVisibility(View.GONE);
            right1.setVisibility(View.GONE);
            t11.setText("评价建议");
            t11.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            
            lst2 = (ListView)v.findViewById(R.id.listView2);
            // Two rows, both with empty right text and a visible arrow, because both are tappable.
            map2 = new HashMap<Integer, ArrayList<String>>(2);
            int key1 =0;
            ArrayList<String> param3 = new ArrayList<String>();
            param3.add("2130837739");
            param3.add("您的意见");
            param3.add("");
            param3.add("1");
            param3.add("-16777216"); //color
            param3.add("-1");
            map2.put(key1++, param3);
            
            ArrayList<String> param4 = new ArrayList<String>();
            param4.add("2130837717");
            param4.add("给个好评");
            param4.add("");
            param4.add("1");
            param4.add("-16777216"); //color
            param4.add("-1");
            map2.put(key1++, param4);
            
            myadpter2= new MyAdapter(getActivity(), map2, size);
            lst2.addHeaderView(vta);
            lst2.setAdapter(myadpter2);
            lst2.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Row 0 sends the feedback function id through AdvAppFunc; row 1 opens a web
                    // page with ACTION_VIEW, leaving it to the system to choose the app.
                    if (id == 0) {
                        Common.AdvAppFunc(getActivity(), Tab4Fragment.this, 0, Common.FID_FEEKBACK);      
                    }
                    else if (id == 1) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse("http://www.appchina.com/app/com.application.leddisplay");
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }

            });
            
            Common.setListViewHeightBasedOnChildren(lst2);
            
            LayoutInflater inflator2 = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vta = inflator2.inflate(R.layout.about_list_header, null);
            TextView t12 = (TextView) vta.findViewById(R.id.textView_lsthead_title);
            MyButton left2 = (MyButton) vta.findViewById(R.id.button_lsthead_image); 
            MyButton right2 = (MyButton) vta.findViewById(R.id.button_lsthead_edit); 
            left2.setVisibility(View.GONE);
            right2.setVisibility(View.GONE);
            t12.setText("关于我们");
            t12.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            
            lst3= (ListView)v.findViewById(R.id.listView3);
            // Four rows, keyed 0 to 3; only the last, with its arrow shown, reacts to taps.
            map3= new HashMap<Integer, ArrayList<String>>(4);
            int key2 =0;
            ArrayList<String> param5 = new ArrayList<String>();
            param5.add("2130837729");
            String name = getResources().getString(R.string.app_name);
            param5.add("软件");
            String ver = getResources().getString(R.string.app_version);
            // Joins the app name and version strings with one space; for example, "Foo" and "1.2"
            // give "Foo 1.2".
            param5.add(name + " "+ver);
            param5.add("0");
            param5.add("-16777216"); //color
            param5.add("-16776961");
            map3.put(key2++, param5);
            
            ArrayList<String> param6 = new ArrayList<String>();
            param6.add("2130837642");
            param6.add("作者");
            param6.add("sample_author");
            param6.add("0");
            param6.add("-16777216"); //color
            param6.add("-16776961");
            map3.put(key2++, param6);
            
            ArrayList<String> param7 = new ArrayList<String>();
            param7.add("2130837730");
            param7.add("邮箱");
            param7.add("author@mail.example");
            param7.add("0");
            param7.add("-16777216"); //color
            param7.add("-16776961");
            map3.put(key2++, param7);
            
            ArrayList<String> param8 = new ArrayList<String>();
            param8.add("2130837743");
            param8.add("检查更新");
            param8.add("");
            param8.add("1");
            param8.add("-16777216"); //color
            param8.add("-1");
            map3.put(key2++, param8);
            
            myadpter3= new MyAdapter(getActivity(), map3, size);
            lst3.addHeaderView(vta);
            lst3.setAdapter(myadpter3);
            lst3.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Only row 3, the update check, responds; rows 0 to 2 have hidden arrows and
                    // only display text.
                    if (id == 3) {
                        Common.AdvAppFunc(getActivity(), Tab4Fragment.this, 0, Common.FID_CHKUP);      
                    }
                }

            });
            
            Common.setListViewHeightBasedOnChildren(lst3);
           
            // Created with no explicit Looper, so it binds to the thread running onCreateView;
            // getUpdatePoints can only post to it once this line has run.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Rewrites all six entries of rows 0 to 2 with their build-time values. Only
                    // entry 2 of rows 0 and 1 can differ, because GetStateStr and GetValidDate
                    // re-read Common. notifyDataSetChanged then redraws those rows from the edited
                    // lists.
                    if (map1 != null) {
                        ArrayList<String> param = map1.get(0);
                        param.set(0, "2130837746");
                        param.set(1, "用户状态");
                        param.set(2, GetStateStr());
                        param.set(3, "0");
                        param.set(4, "-16777216"); //color
                        param.set(5, "-65536");
                        
                        ArrayList<String> param1 = map1.get(1);
                        param1.set(0, "2130837718");
                        param1.set(1, "有效期至");
                        param1.set(2, GetValidDate());   
                        param1.set(3, "0");
                        param1.set(4, "-16777216"); //color
                        param1.set(5, "-16776961");
                        
                        ArrayList<String> param2 = map1.get(2);
                        param2.set(0, "2130837640");
                        param2.set(1, "立即免费激活");
                        param2.set(2, "");
                        param2.set(3, "1");
                        param2.set(4, "-65536"); //color
                        param2.set(5, "-1");
                        
                        if (myadpter1 != null) {
                            myadpter1.notifyDataSetChanged();   
                        }
                        
                        
                    }
                    
                    // msg.what carries the positive UpdateUsrState result, which is handed to
                    // Common.HandleStateMsg along with this fragment.
                    if (msg != null) {
                        Common.HandleStateMsg(msg.what, getActivity(), Tab4Fragment.this);
                    }
                }
            };
            
            // Outside register mode the user list and textView1 are hidden, though the handler
            // still keeps map1 up to date.
            if (!Common.isInRegMode) {
                lst1.setVisibility(View.GONE);
                TextView t = (TextView)v.findViewById(R.id.textView1);
                t.setVisibility(View.GONE);
            }
            
            return v;
        }
        
        @Override
        public void onPause() {
            super.onPause();
            
            // Must pair with the registration in onResume: unregistering a receiver that is not
            // registered throws IllegalArgumentException.
            getActivity().unregisterReceiver(receiver);
        }
        
        @Override
        public void onResume() {
            // Points are requested before super.onResume, every time the fragment resumes.
            GetPoints();
            
            super.onResume();
            
            // A fresh receiver is made on each resume; the previous one was unregistered in the
            // matching onPause.
            receiver = new tab4BroadcastReceiver();
            getActivity().registerReceiver(receiver, getIntentFilter());
        }
        
        @Override
        public void onDestroy() {
            super.onDestroy();
        }
        
        /**
         * The filter is built on the first call and reused on every later resume; it matches only
         * the "TAB4_ACTION" action.
         */
        private IntentFilter getIntentFilter() {
            if (intentFilter == null) {
                intentFilter = new IntentFilter();
                intentFilter.addAction("TAB4_ACTION");
            }
            return intentFilter;
        }
        
        
        
        /**
         * Draws rows from a map keyed by position; size is the pixel text size and also the edge
         * length of the square icon and arrow.
         */
        class MyAdapter extends BaseAdapter {
            
            private Map<Integer, ArrayList<String>> map = null;
            private Context context = null;
            private int size;
            
            public MyAdapter(Context t, Map<Integer, ArrayList<String>> value, int fontsize) {
                this.map = value;
                this.context = t;
                this.size = fontsize;
            }

            @Override
            public int getCount() {
                // A null map yields zero rows instead of throwing.
                return map != null ?  map.size() : 0;
            }

            @Override
            public Object getItem(int pos) {
                return map != null ? map.get(pos) : null;
            }

            @Override
            public long getItemId(int pos) {
                // The id is the row index; the click listeners compare against this id so that the
                // header row does not shift their row numbers.
                return pos;
            }

            @Override
            public View getView(int pos, View convertView, ViewGroup parent) {
                ViewHolder viewholder = null;
                // A new row view is inflated only when the list has none to recycle; its child
                // views are kept in a ViewHolder tag, so recycled rows skip the findViewById
                // lookups.
                if (convertView == null) {
                    viewholder = new ViewHolder();
                    LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflator.inflate(R.layout.help_list_items, null);
                    viewholder.t1 = (TextView)convertView.findViewById(R.id.textView1);
                    viewholder.t2 = (TextView)convertView.findViewById(R.id.textView2);
                    viewholder.image = (ImageView)convertView.findViewById(R.id.imageView_img1);    
                    viewholder.arrow = (ImageView)convertView.findViewById(R.id.ImageView_img2);    
                    convertView.setTag(viewholder);
                }
                else {
                    viewholder = (ViewHolder)convertView.getTag();
                }
                
                // Guards against a null map or a position past the last key; in that case the row
                // view is returned unchanged.
                if (map != null && pos < map.size() && viewholder != null) {
                    // Entries 0, 3, 4 and 5 are parsed here; a non-numeric string would throw
                    // NumberFormatException while drawing.
                    int id = Integer.valueOf(map.get(pos).get(0));
                    String s1 = map.get(pos).get(1);
                    String s2 = map.get(pos).get(2);
                    int showarrow = Integer.valueOf(map.get(pos).get(3));
                    int colort1 = Integer.valueOf(map.get(pos).get(4));
                    int colort2 = Integer.valueOf(map.get(pos).get(5));
                    
                    viewholder.image.setImageResource(id);
                    ViewGroup.LayoutParams p = viewholder.image.getLayoutParams();
                    // The icon is sized as a square whose edge equals the text size; for example,
                    // size 24 gives a 24 by 24 px icon.
                    p.width = size;
                    p.height = p.width;
                    
                    viewholder.t1.setText(s1);
                    viewholder.t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    viewholder.t1.setTextColor(colort1);
                    
                    viewholder.t2.setText(s2);
                    viewholder.t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    viewholder.t2.setTextColor(colort2);
                    
                    // Two icons trigger bold text: R.drawable.active bolds the left label, and
                    // R.drawable.user bolds the right value.
                    if (id == R.drawable.active) {
                        viewholder.t1.getPaint().setFakeBoldText(true);
                    }
                    
                    if (id == R.drawable.user) {
                        viewholder.t2.getPaint().setFakeBoldText(true);
                    }
                    
                    // Arrow flag "0" hides the arrow; any other value sizes it as a square of the
                    // text size.
                    if (showarrow == 0) {
                        viewholder.arrow.setVisibility(View.GONE);
                    }
                    else {
                        p = viewholder.arrow.getLayoutParams();
                        p.width = size;
                        p.height = p.width;
                    }
                }
                
                return convertView;
            }
            
            /**
             * Caches the four child views of a row so that a recycled view can be refilled
             * directly.
             */
            private class ViewHolder {
                TextView t1;
                TextView t2;
                ImageView arrow;
                ImageView image;
            }
        }
        
        
        class tab4BroadcastReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("TAB4_ACTION")) {
                   
                }
            }
        }
    }
}
