package com.dornemex.eas.wf.message;

import com.dornemex.eas.wf.commons.Constants;
import com.dornemex.eas.wf.model.wf.WorkFlow;
import com.dornemex.emp.net.EMPResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待办列表返回报文接口定界
 *
 */
public class TodoListResponse extends EMPResponse {

  /**
   * LinkedHashMap keeps insertion order, so the combined entry stays first and categories follow
   * in reply order.
   */
  private Map<String, ArrayList<WorkFlow>> catMap = new LinkedHashMap<String, ArrayList<WorkFlow>>();

  @Override
  protected void decodeBody(JSONObject bodyJSON) throws Exception {
    JSONArray dataArray = bodyJSON.getJSONArray("data");
    if (dataArray != null) {

      ArrayList<WorkFlow> all = new ArrayList<WorkFlow>();
      // The combined entry is added before any category, so even an empty data array yields one
      // key holding an empty list.
      catMap.put(Constants.ALL_WF_CATEGORY_NAME, all);

      for (int i = 0; i < dataArray.length(); i++) {
        JSONObject jsonCat = dataArray.getJSONObject(i);
        String catName = jsonCat.getString("catname");

        if (!"null".equals(jsonCat.get("todolist").toString())) {
          // Both branches parse items alike; only the last category reaches the combined list
          // through the map rather than the local variable.
          if (i != dataArray.length() - 1) {
            JSONArray wfArray = jsonCat.getJSONArray("todolist");

            ArrayList<WorkFlow> wfList = new ArrayList<WorkFlow>();
            for (int j = 0; j < wfArray.length(); j++) {
              WorkFlow wf = new WorkFlow();
              JSONObject wfObject = wfArray.getJSONObject(j);
              // These string fields are required: getString throws when one is absent, and nothing
              // here catches it, so the whole decode fails.
              wf.setAssignId(wfObject.getString("assignId"));
              wf.setMessageId(wfObject.getString("messageId"));
              wf.setTitle(wfObject.getString("title"));
              wf.setInitiator(wfObject.getString("initiator"));
              wf.setReceiveTime(wfObject.getString("receiveTime"));
              wf.setHasRead(wfObject.getString("hasRead"));
              wf.setType(WorkFlow.TYPE_TODO);
              // type and seq are optional; without them nodeType stays NODE_TYPE_EMPTY (-1) and
              // seq stays 0, which leaves the item to time ordering against other seq-0 items.
              if(wfObject.has("type")){
				wf.setNodeType(wfObject.getInt("type"));
			  }
              wf.setBillName(wfObject.getString("billName"));
              if(wfObject.has("seq")){
  				wf.setSeq(wfObject.getInt("seq"));
              }
              wfList.add(wf);
              Collections.sort(wfList);
            }
            all.addAll(wfList);
            // A repeated catname replaces the earlier list in the map, but the earlier items stay
            // in the combined list.
            catMap.put(catName, wfList);
          } else {
            JSONArray wfArray = jsonCat.getJSONArray("todolist");

            ArrayList<WorkFlow> wfList = new ArrayList<WorkFlow>();
            for (int j = 0; j < wfArray.length(); j++) {
              WorkFlow wf = new WorkFlow();
              JSONObject wfObject = wfArray.getJSONObject(j);
              wf.setAssignId(wfObject.getString("assignId"));
              wf.setMessageId(wfObject.getString("messageId"));
              wf.setTitle(wfObject.getString("title"));
              wf.setInitiator(wfObject.getString("initiator"));
              wf.setReceiveTime(wfObject.getString("receiveTime"));
              wf.setHasRead(wfObject.getString("hasRead"));
              wf.setType(WorkFlow.TYPE_TODO);
              if(wfObject.has("type")){
            	  wf.setNodeType(wfObject.getInt("type"));
			  }
              wf.setBillName(wfObject.getString("billName"));
              if(wfObject.has("seq")){
    				wf.setSeq(wfObject.getInt("seq"));
                }
              wfList.add(wf);
              Collections.sort(wfList);
            }
            catMap.get(Constants.ALL_WF_CATEGORY_NAME).addAll(wfList);
            catMap.put(catName, wfList);

          }
        }

      }

    }
  }

  public Map<String, ArrayList<WorkFlow>> getCatMap() {
    return catMap;
  }

  public void setCatMap(Map<String, ArrayList<WorkFlow>> catMap) {
    this.catMap = catMap;
  }

}
