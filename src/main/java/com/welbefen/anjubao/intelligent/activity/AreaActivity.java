/*
 * Shows the city names read through CreateCityXML in a ListView. initView collects each city as a
 * single-entry map from name to code. getData then flattens the map keys into a string list for an
 * ArrayAdapter, so initView must run before getData.
 */
package com.welbefen.anjubao.intelligent.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welbefen.anjubao.intelligent.R;
import com.welbefen.anjubao.intelligent.model.CityModle;
import com.welbefen.anjubao.intelligent.others.MyApplication;
import com.welbefen.anjubao.intelligent.util.CreateCityXML;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AreaActivity extends Activity{
	
	private ListView cityLv,regionLv;
	private List<Map<String, Object>> cityList;
	private MyApplication myApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area);
		initView();
		getData();
	}
	
	public void initView(){
		myApplication = new MyApplication();
		cityLv = (ListView)findViewById(R.id.city);
		regionLv = (ListView)findViewById(R.id.region);
		cityList = new ArrayList<Map<String, Object>>();
		// If loading throws, the trace is printed and the list keeps whatever cities were added
		// before the failure, possibly none.
		try {
			for (CityModle c : CreateCityXML.getInstance(this).getCitys()) {
				cityList.add(Collections.<String, Object>singletonMap(c.getCityname(), c.getCityCode()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getData() {
		List<String> city=new ArrayList<String>();
		for(Map<String, Object> m:cityList){
			for(String k:m.keySet()){
				city.add(k);
			}
		}
		ArrayAdapter<String> cityAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1,
				city);
		cityLv.setAdapter(cityAdapter);
	}

}
