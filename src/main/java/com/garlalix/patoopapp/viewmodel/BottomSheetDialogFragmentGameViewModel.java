/*
 * Fetches a match's events as JSON text through GetRequest.getGeneralMethods, parses them with
 * Gson into EventObject items, and returns a new list that keeps only eventType 1 to 4, in input
 * order. Null means the text parsed to nothing or failed to parse; an empty list means it parsed
 * but nothing matched.
 */
package com.garlalix.patoopapp.viewmodel;

import androidx.lifecycle.ViewModel;

import com.garlalix.patoopapp.core.GetRequest;
import com.garlalix.patoopapp.model.EventObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetDialogFragmentGameViewModel extends ViewModel {

    public ArrayList<EventObject> getMatchEvents (String key) {
        
        String result = GetRequest.getGeneralMethods(key);
        Gson gson = new Gson();
        
        try {
            // TypeToken keeps the generic List<EventObject> type for Gson; a null or empty result
            // string gives null, and malformed JSON throws, which is caught below.
            List<EventObject> event = gson.fromJson(result, new TypeToken<List<EventObject>>() {}.getType());
            
            if (event != null) {
                ArrayList<EventObject> list = new ArrayList<>();

                for (int i = 0; i < event.size(); i++){
                    EventObject eventObject = event.get(i);

                    // keep only event types 1 to 4
                    if (eventObject.eventType == 1 || eventObject.eventType == 2 || eventObject.eventType == 3 || eventObject.eventType == 4) {
                        list.add(eventObject);
                    }
                }
                
                return list;
            } else {
                return null;
            }
        } catch (Exception e)  {
            return null;
        }
    }

}
