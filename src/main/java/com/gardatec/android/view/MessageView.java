/*
 * A frame layout that inflates the messageview layout, containing a letter image and a number
 * text, and shows a count badge through setCount. Both two-argument constructors share init.
 */
package com.gardatec.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardatec.android.R;

public class MessageView extends FrameLayout {

	ImageView letterView;
	
	TextView numberView;
	
	Context context;
		
    public MessageView(Context context) {
        super(context);
        init(context);
    }

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context);
        
        init(context);
    }
    
    private void init(Context context) {
    	this.context = context;
    	
    	LayoutInflater inflator = LayoutInflater.from(context);
    	inflator.inflate(R.layout.messageview, this, true);
    	
    	letterView = (ImageView) this.findViewById(R.id.letter);
    	numberView = (TextView) this.findViewById(R.id.number);
    }
    
    /**
     * A count of zero or less hides the number. Counts above 99 are capped, so 150 shows as "99".
     */
    public final void setCount(int count) {
    	if (count <= 0) {
    		numberView.setVisibility(View.GONE);
    	} else {
    		numberView.setVisibility(View.VISIBLE);
    		if (count > 99) {
    			count = 99;
    		}
    		numberView.setText(Integer.toString(count));
    	}
    }
}
