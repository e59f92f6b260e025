/*
 * Builds a full-width, focusable popup that lists preset phrases and reports which one was tapped.
 * The constructor inflates the layout and fills a map from row position to a three-string entry
 * (text before, icon value, text after). The first 18 entries are built by hand with an icon, and
 * the rest come from strlist with no icon. The inner adapter draws each row and hides any empty
 * part. On a tap the popup closes and, if SetBtFunc supplied a listener, passes it the
 * constructor's index and the tapped row.
 */
package com.application.leddisplay;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChangPopView  extends PopupWindow {

	 /**
	  * Only entries from position 18 onward are shown as written. The first 18 positions get
	  * hand-built entries instead, and in each the number in braces is one more than the
	  * PixSymbol.symbol2 index used, so "{13}" pairs with symbol2[12].
	  */
	 public static String[] strlist = new String[] {
		 "我{13}你",
		 "去死吧{16}",
		 "找死啊{31}",
		 "哦耶{44}",
		 "加油{45}",
		 "牛逼{42}",
		 "伤心啊{14}",
		 "么么哒{15}",
		 "有空不{25}",
		 "NO!{12}",
		 "美女{05}",
		 "不开心{06}",
		 "{48}我",
		 "what{41}",
		 "涨姿势{43}",
		 "女汉子{36}",
		 "想去旅行了{35}",
		 "我{17}了，你保重",
		 "生，容易。活，容易。生活，不容易",
		 "问君能有几多愁，恰似一群太监上青楼",
		 "吾生也有涯，而吃也无涯",
		 "出来混，老婆迟早是要换的",
		 "出来混，迟早是要怀的" ,
		 "有钱的都是大爷！但是欠钱不还的更是",
		 "生前何必久睡，死后自会长眠",
		 "钻石恒久远，一颗就破产",
		 "别和我谈理想，戒了" ,
		 "女为悦己者容，男为悦己者穷",
		 "做为一只禽兽，我深感压力很大" ,
		 "我最恨别人用鼠标指着我的头" ,
		 "爱妃，别急，洗完澡了我会翻牌子的",
		 "在哪里跌倒就在哪里躺下" ,
		 "北京的交通差点饿死人",
		 "爱我的人请继续，恨我的人别放弃",
		 "山顶冻人！",
		 "机主已成仙，有事请求签",
		 "生活可以将就，生活也可以讲究！",
		 "不要和我比懒，我懒得和你比",
		 "我是一个有名望的恶棍",
		 "房价越来越高，所以，好男人越来越少",
		 "你嘴角三十度的微笑，百度搜索不到",
		 "人又不聪明，还学人家秃顶",
		 "兄弟我先抛块砖，有玉的尽管砸过来",
		 "失而复得的东西，永远都是二手货",
		 "不是我劝着我自己，我特么早和这个世界翻脸了",
		 "没有不透风的墙，没有不能上吊的梁",
		 "远看是美景，近看想报警",
		 "将薪比薪想一下，算了，不想活了",
		 "朋友妻不可欺睡睡觉还可以",
		 "别回头，哥恋的只是你的背影",
		 "宁愿笑着流泪,也不哭着说后悔",
		 "待我长发及腰，少年你娶我可好？",
		 "高端大气上档次，低调奢华有内涵",
		 "打败你的不是天真，是无鞋", 
		 "我和我的小伙伴们都惊呆了",
		 "你不是VIP，甚至不是V，你丫只是个P",
		 "如果我的人生是一部电影，你就是那弹出来的广告",
		 "你复杂的五官，掩饰不了你朴素的智商",
		 "茶壶里的水－滚开",
		 "小鸟虽小，可它玩的确是整个天空",
		 "分手后的思念不叫思念，叫犯贱",
		 "本想优雅转身，不幸华丽撞墙",
		 "坐别人的车走自己的路",
		 "上流社会的人，总喜欢做点下流的事",
		 "不求门当户对，只求感觉到位",
		 "众人寻她千百度，蓦然回首， 那人依旧对我不屑一顾",
		 "我喜欢的人，都在硬盘里",
		 "蝙蝠身上擦鸡毛－你算什么鸟"
	 };
	 /**
	  * Passed back unchanged as the first argument of ItSelected, so the caller can tell which
	  * popup the choice came from.
	  */
	 private int index = 0;
	 private Context context;
	 private ItemsSelected btnfunc = null;
	 private ListView lst = null;
	 private MyAdapter myadpter = null;
	 /**
	  * Keys run from 0 to strlist.length - 1 in row order, and each value holds exactly three
	  * strings in the order before-text, icon, after-text.
	  */
	 private Map<Integer, ArrayList<String>> map = null;
	 private View mMenuView;
	 /**
	  * Pixel size, used both as the text size and as the side of the square row icon.
	  */
	 private int size;
	 
	 public ChangPopView(Context context,int index,int size) {
	        super(context);

	        this.size = size;
	        this.context = context;
	        this.index = index;

	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        mMenuView = inflater.inflate(R.layout.changlist, null);
	        TextView t = (TextView)mMenuView.findViewById(R.id.TextView_attr_ac_title);
	        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	        //设置弹出窗体的View  
	        this.setContentView(mMenuView);
	        //设置弹出窗体的宽  
	        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
	        //设置弹出窗体的高  
	        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	        //设置弹出窗体可点击  
	        this.setFocusable(true);
	        //实例化一个灰色的ColorDrawable  
	        ColorDrawable dw = new ColorDrawable(0xff888888);
	        //设置弹出窗体的背景  
	        this.setBackgroundDrawable(dw);

	        lst = (ListView)mMenuView.findViewById(R.id.listView1);
	        // The map is sized to strlist so that it has one entry for every list row.
	        map = new HashMap<Integer, ArrayList<String>>(strlist.length);
	        
			// 每项为: 前文字, 图标资源, 后文字
			int offset = 0;
			ArrayList<String> arr = new ArrayList<String>();
			// The icon is stored as a decimal string and parsed back with Integer.valueOf in
			// getView before being passed to setImageResource.
			arr.add("我");arr.add("" + PixSymbol.symbol2[12]);arr.add("你");
			map.put(offset++, arr);

			// 去死吧
			arr = new ArrayList<String>();
			arr.add("去死吧");arr.add("" + PixSymbol.symbol2[15]);arr.add("");
			map.put(offset++, arr);
			
			// 找死啊
			arr = new ArrayList<String>();
			arr.add("找死啊");arr.add("" + PixSymbol.symbol2[30]);arr.add("");
			map.put(offset++, arr);
			
			// 哦耶
			arr = new ArrayList<String>();
			arr.add("哦耶");arr.add("" + PixSymbol.symbol2[43]);arr.add("");
			map.put(offset++, arr);
			
			// 加油
			arr = new ArrayList<String>();
			arr.add("加油");arr.add("" + PixSymbol.symbol2[44]);arr.add("");
			map.put(offset++, arr);
		
			// 牛逼
			arr = new ArrayList<String>();
			arr.add("牛逼");arr.add("" + PixSymbol.symbol2[41]);arr.add("");
			map.put(offset++, arr);
		
			// 伤心啊
			arr = new ArrayList<String>();
			arr.add("伤心啊");arr.add("" + PixSymbol.symbol2[13]);arr.add("");
			map.put(offset++, arr);

			// 么么哒
			arr = new ArrayList<String>();
			arr.add("么么哒");arr.add("" + PixSymbol.symbol2[14]);arr.add("");
			map.put(offset++, arr);		

			// 有空不
			arr = new ArrayList<String>();
			arr.add("有空不");arr.add("" + PixSymbol.symbol2[24]);arr.add("");
			map.put(offset++, arr);		
			
			// NO!
			arr = new ArrayList<String>();
			arr.add("NO!");arr.add("" + PixSymbol.symbol2[11]);arr.add("");
			map.put(offset++, arr);					

			// 美女
			arr = new ArrayList<String>();
			arr.add("美女");arr.add("" + PixSymbol.symbol2[4]);arr.add("");
			map.put(offset++, arr);					

			// 不开心
			arr = new ArrayList<String>();
			arr.add("不开心");arr.add("" + PixSymbol.symbol2[5]);arr.add("");
			map.put(offset++, arr);									
			
			// An empty before-text hides t1, so this row shows just the icon followed by the text.
			arr = new ArrayList<String>();
			arr.add("");arr.add("" + PixSymbol.symbol2[47]);arr.add("我");
			map.put(offset++, arr);					
			
			// what
			arr = new ArrayList<String>();
			arr.add("what");arr.add("" + PixSymbol.symbol2[40]);arr.add("");
			map.put(offset++, arr);			
			
			// 涨姿势
			arr = new ArrayList<String>();
			arr.add("涨姿势");arr.add("" + PixSymbol.symbol2[42]);arr.add("");
			map.put(offset++, arr);
			
			// 女汉子	
			arr = new ArrayList<String>();
			arr.add("女汉子");arr.add("" + PixSymbol.symbol2[35]);arr.add("");
			map.put(offset++, arr);

			// 想去旅行了
			arr = new ArrayList<String>();
			arr.add("想去旅行了");arr.add("" + PixSymbol.symbol2[34]);arr.add("");
			map.put(offset++, arr);
			
			// The entry with text on both sides of the icon, using symbol2[16] for "{17}".
			arr = new ArrayList<String>();
			arr.add("我");arr.add("" + PixSymbol.symbol2[16]);arr.add("了，你保重");
			map.put(offset++, arr);
			

			//以下为常用短句
			for (int i = offset; i < strlist.length; i++) {
				arr = new ArrayList<String>();
				// The icon value "0" makes the adapter hide the image, so these rows show plain
				// text only.
				arr.add(strlist[i]);arr.add("0");arr.add("");
				map.put(offset++, arr);
			}
			
			
			myadpter = new MyAdapter(context, map,size);
			lst.setAdapter(myadpter);

			lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The popup is dismissed even when no listener is set, and a listener set
					// after the tap receives nothing.
					dismiss();
					if (btnfunc != null)
						btnfunc.ItSelected(index,position);
				}
			});
			Common.setListViewHeightBasedOnChildren(lst);	       
	 }
	 
	 	public void SetBtFunc(ItemsSelected f) {
			btnfunc = f;
		}

		@Override
		public void dismiss() {	       
			super.dismiss();
	    }	   
		
		/**
		 * Reads its rows from the shared map built in the constructor. It reuses recycled row
		 * views through a ViewHolder stored in the view's tag, so findViewById runs only once per
		 * inflated row.
		 */
		class MyAdapter extends BaseAdapter {
			private class ViewHolder {
				public TextView t1, t2;
				public ImageView image;
			}
			private Map<Integer, ArrayList<String>> map = null;
			private Context context = null;
			private int size;

			public MyAdapter(Context ctx,Map<Integer, ArrayList<String>> map ,int font){
				this.map = map;
				this.context = ctx;
				size = font;
			}
			
			@Override
			public int getCount() {// 表项个数
				// A null map gives zero rows rather than an exception.
				return map != null ? map.size() : 0;

			}

			@Override
			public Object getItem(int position) {
				// position is autoboxed to an Integer key, which matches the map's keys 0 to n-1.
				return map != null ? map.get(position) : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				ViewHolder viewholder;

				// A new row view is inflated only when there is no recycled view; otherwise the
				// holder cached by setTag is fetched back.
				if (convertView == null) {
					viewholder = new ViewHolder();

					LayoutInflater factory = LayoutInflater.from(context);
					convertView = factory.inflate(R.layout.chang_list_items, null);
					viewholder.t1 = (TextView) convertView.findViewById(R.id.textView1);
					viewholder.t2 = (TextView) convertView.findViewById(R.id.textView2);
					viewholder.image = (ImageView) convertView.findViewById(R.id.imageView1);
					
					convertView.setTag(viewholder);
				} else {
					viewholder = (ViewHolder) convertView.getTag();
				}

				// Because views are recycled, every branch below sets visibility explicitly, so a
				// row never keeps a part that was hidden or shown for an earlier position.
				if (map != null && position < map.size() && viewholder != null) {
					String t1 = map.get(position).get(0);
					String t2 = map.get(position).get(2);
					int iconid = Integer.valueOf(map.get(position).get(1));
					

					if (t1.length() == 0) {
						viewholder.t1.setVisibility(View.GONE);
					} else {
						viewholder.t1.setVisibility(View.VISIBLE);
						viewholder.t1.setText(t1);
						viewholder.t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					}

					if (t2.length() == 0) {
						viewholder.t2.setVisibility(View.GONE);
					} else {
						viewholder.t2.setVisibility(View.VISIBLE);
						viewholder.t2.setText(t2);
						viewholder.t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					}
					
					// "0" entries land here. Any other value is treated as an image resource id.
					if (iconid == 0) {
						viewholder.image.setVisibility(View.GONE);
					} else {
						viewholder.image.setVisibility(View.VISIBLE);
						viewholder.image.setImageResource(iconid);
						// The existing layout params are edited in place to make the icon size by
						// size pixels, matching the text height.
						ViewGroup.LayoutParams p = viewholder.image.getLayoutParams();
						p.width = size;
						p.height = p.width;
					}
				}
				
				return convertView;
			}
		}
}
