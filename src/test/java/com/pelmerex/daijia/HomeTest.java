package com.pelmerex.daijia;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.pelmerex.daijia.app.activities.ZhuActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HomeTest extends AppTest {

	@Test
	public void homeShowsAddressAndNearbyDrivers() {
		ZhuActivity home = home();
		waitFor(() -> !text(home, R.id.map_pop).equals("正在定位..."));
		assertEquals("上海市黄浦区人民大道120号", text(home, R.id.map_pop));
		BaiduMap map = ((MapView) home.findViewById(R.id.bmapView)).getMap();
		waitFor(() -> map.getMarkers().size() == 2);
	}
}
