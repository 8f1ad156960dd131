/*
 * A RecyclerView that sets itself up as a horizontal, non-reversed list with a new CollageAdapter
 * as soon as it is built. Both shorter constructors chain into the three-argument one, so this
 * setup happens whether the view is created in code or inflated from a layout.
 */
package com.cv.collage.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.cv.collage.adapter.CollageAdapter;

public class HRecycler extends RecyclerView {
    public HRecycler(Context context) {
        this(context,null);
    }

    public HRecycler(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public HRecycler(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(linearLayoutManager);
        setAdapter(new CollageAdapter());
    }


}
