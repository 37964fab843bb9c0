/*
 * Parses the bundled citys.xml asset into a cached list of CityModle, one entry per city element,
 * taking its name and code attributes. getInstance keeps one process-wide instance that holds the
 * application context. getCitys parses only on its first successful call. Both methods are
 * synchronized, so concurrent first calls cannot parse twice.
 */
package com.welbefen.anjubao.intelligent.util;

import android.content.Context;
import android.util.Xml;

import com.welbefen.anjubao.intelligent.model.CityModle;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市数据：读取随应用发布的 assets/citys.xml（<city name="广州市" code="440100" />）
 */
public class CreateCityXML {

	private static final String FILE_NAME = "citys.xml";
	private static CreateCityXML instance;
	private Context context;
	private List<CityModle> citys;

	private CreateCityXML(Context context) {
		// Using the application context keeps the static instance from holding on to an activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized CreateCityXML getInstance(Context context) {
		if (instance == null) {
			instance = new CreateCityXML(context);
		}
		return instance;
	}

	/** 全部城市（名称和代码），第一次调用时读文件 */
	public synchronized List<CityModle> getCitys() throws Exception {
		// A failed parse leaves citys null, so the next call tries again.
		if (citys == null) {
			List<CityModle> list = new ArrayList<CityModle>();
			InputStream in = context.getAssets().open(FILE_NAME);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					if (type == XmlPullParser.START_TAG && "city".equals(parser.getName())) {
						CityModle city = new CityModle();
						city.setCityname(parser.getAttributeValue(null, "name"));
						city.setCityCode(parser.getAttributeValue(null, "code"));
						list.add(city);
					}
				}
			} finally {
				// Closed even when parsing throws.
				in.close();
			}
			// Every caller gets this same list, so changing it changes every later result.
			citys = list;
		}
		return citys;
	}
}
