/*
 * Reads 予製 counts from a reply whose records sit under the keys 医薬品0, 医薬品1 and so on.
 */
package com.velvozo;

import org.json.JSONObject;

class PreDispenseCountReader {

	
	private final PreDispenseHistoryLoaderCallbacks parent;
	
	PreDispenseCountReader (PreDispenseHistoryLoaderCallbacks parent) {
	
		this.parent = parent;
	}

	int get予製数(JSONObject yoseiJson, String kagoID) {
		
		int count;
		count =0;
		
		// Indexes run only up to the object's key count, so a 医薬品 key numbered at or above
		// length() is never read.
		for(int index = 0; index < yoseiJson.length(); index++){
			
			
			if(yoseiJson.has("医薬品"+index)) {
				 
				JSONObject recordLog = parent.this$0.Jparse(yoseiJson, "医薬品"+String.valueOf(index));	
				 
				
				 // A later matching record overwrites the count, so the last match wins; with no
				 // match the result stays 0.
				 if(kagoID.equals(parent.this$0.Jgetstring(recordLog, "カゴID"))) {
					 String stringcount = parent.this$0.Jgetstring(recordLog, "count");	 
					 count = parent.this$0.StringToint(stringcount); 
				 }
		
			}
			
	    }
		
		return count;
	}
 int get予製数Total(JSONObject yoseiJson) {
		
		int count;
		count =0;
		
		for(int index = 0; index < yoseiJson.length(); index++){
			if(yoseiJson.has("医薬品"+index)) {
				count++;
			}
			
		}
		
		return count;
	}
	
}
