/*
 * Builds a settings panel as a compound view: it inflates highlevel_config_layout into itself and
 * exposes the seek bar, two combos, checkbox, title and header buttons as public fields for
 * callers to read and wire up. Both constructors run init, which sets the texts to
 * Common.SmallSize, the title to Common.MidSize, and sizes the combos and header icon from those
 * values.
 */
package com.application.leddisplay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class HighLevelConfigLayout extends LinearLayout {
    public  SeekBar seek; 
    public  MyCombo linecom;
    public  MyColorCombo combo;
    public  CheckBox wu;
    public  TextView title;
    public  MyButton img;
    public  MyButton btn;
    
    public HighLevelConfigLayout(Context t) {
        super(t);
        init(t);
    }
   
    public HighLevelConfigLayout(Context t, AttributeSet attrs) {
        super(t, attrs);
        init(t);
    }
    
    public void init(Context t) {
        LayoutInflater inflator = (LayoutInflater) t.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's views to this LinearLayout, so the
        // findViewById calls below search its own children.
        inflator.inflate(R.layout.highlevel_config_layout, this);
        setBackgroundColor(0xffffffff);
        setBackgroundResource(android.R.drawable.editbox_dropdown_light_frame);
        
        int size = Common.SmallSize;
        
        seek = (SeekBar)findViewById(R.id.seekBar1);
        TextView t1 = (TextView)findViewById(R.id.TextView02);
        TextView t2 = (TextView)findViewById(R.id.textView1);
        TextView t3 = (TextView)findViewById(R.id.textView_yan);
        wu = (CheckBox)findViewById(R.id.checkBox_wu);
        wu.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        t3.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        
        linecom = (MyCombo)findViewById(R.id.MyCombo01);
        linecom.setBackgroundResource(android.R.drawable.editbox_dropdown_light_frame);
        ViewGroup.LayoutParams p23 = linecom.getLayoutParams();
        // Both combos are 6 times the text size wide and 2 times it tall; SmallSize 20 gives 120
        // by 40 px.
        p23.width = 6*size;
        p23.height = (int)(2.0f*size);
        
        combo = (MyColorCombo)findViewById(R.id.myCombo2);
        // The color combo is filled from LEDConfigLayout's static colorname, fcolor and bcolor
        // arrays, with its item text at the small size.
        combo.SetItemsContext(LEDConfigLayout.colorname, LEDConfigLayout.fcolor, LEDConfigLayout.bcolor, 0, size);
        combo.setBackgroundResource(android.R.drawable.editbox_dropdown_light_frame);
        ViewGroup.LayoutParams p21 = combo.getLayoutParams();
        p21.width = 6*size;
        p21.height = (int)(2.0f*size);
        
        title = (TextView)findViewById(R.id.textView_lsthead_title);
        img = (MyButton)findViewById(R.id.button_lsthead_image); 
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.MidSize);
        ViewGroup.LayoutParams p = img.getLayoutParams();
        // The header icon is a square 1.5 times the mid size; MidSize 40 gives 60 by 60 px.
        p.height = (int)(1.5f*Common.MidSize);
        p.width = p.height;
        img.SetImageId(R.drawable.display, 1.0f);
    }
}
