/*
 * Shows the about screen and wires its one button to launch an ACTION_VIEW intent for a fixed web
 * address. The system picks whichever app handles the link, and this activity stays on the back
 * stack beneath it.
 */
package com.zendelin.mojauto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class About extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        Button zendeLinButton = (Button) findViewById(R.id.btn_zendelin);
        
        zendeLinButton.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v) {
				String url = "http://www.appmaker.example";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				
			}
        });
	}
	

}
