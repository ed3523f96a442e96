package com.pelmerex.daijia;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmerex.daijia.app.activities.CustomerRightsActivity;
import com.pelmerex.daijia.app.activities.UserInfoActivity;
import com.pelmerex.daijia.app.activities.ZhuActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

	@Test
	public void userInfoShowsCustomerRefusesNoChangeOrNoNameAndSavesChange() {
		login(PHONE);
		ZhuActivity home = home();
		click(home, R.id.to_usr_info);
		UserInfoActivity info = startNext(home, UserInfoActivity.class);
		assertEquals(PHONE, text(info, R.id.tel_show_in_uesr_info));
		assertEquals("张三", text(info, R.id.name_input_in_user_info));
		assertTrue(((RadioButton) info.findViewById(R.id.rd_male_in_user_info)).isChecked());

		// Saving with nothing edited is refused before any name check, so this toast comes first.
		click(info, R.id.btn_save_in_user_info);
		assertEquals("请修改信息后再提交", toast());
		// Clearing the name makes it differ from the stored one, which gets past the unchanged
		// check and reaches the empty-name check.
		type(info, R.id.name_input_in_user_info, "");
		click(info, R.id.btn_save_in_user_info);
		assertEquals("用户名不能为空！", toast());

		type(info, R.id.name_input_in_user_info, "李四");
		click(info, R.id.rd_female_in_user_info);
		click(info, R.id.btn_save_in_user_info);
		// The save goes to the server asynchronously, so the test waits for the screen to finish
		// before reading the toast.
		waitFor(info::isFinishing);
		assertEquals("修改成功", toast());
		JsonObject customer = server.customer(PHONE);
		assertEquals("李四", customer.get("cusName").getAsString());
		// Choosing the female button is stored as sex "0", both on the server and in the sp
		// preferences read below.
		assertEquals("0", customer.get("sex").getAsString());
		assertEquals("李四", sp.getString("name", null));
		assertEquals("0", sp.getString("sex", null));
		// Besides finishing, the saving screen starts the home screen.
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(ZhuActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void customerRightsListCardsWithRemainingUses() {
		login(PHONE);
		ZhuActivity home = home();
		click(home, R.id.rights_in_sliding);
		CustomerRightsActivity rights = startNext(home, CustomerRightsActivity.class);
		ListView cards = rights.findViewById(R.id.card_show_in_rights);
		// The adapter is set only when the server's card answer arrives, so it stays null until
		// then.
		waitFor(() -> cards.getAdapter() != null);
		assertEquals(2, cards.getAdapter().getCount());
		// Each row shows the bank label first, then the three remaining-use counts in the order of
		// card()'s ids; the second card has none left.
		assertEquals("工商银行(1234) 2 1 1", card(cards, 0));
		assertEquals("招商银行(5678) 0 0 0", card(cards, 1));

		login("13700137000"); // a customer without cards gets the server's message
		start(CustomerRightsActivity.class, null);
		waitFor(() -> "暂无银行卡权益".equals(toast()));
	}

	/**
	 * Builds one row from the adapter with no recycled view, then joins the texts of its four
	 * TextViews with single spaces, giving for example "工商银行(1234) 2 1 1".
	 */
	private static String card(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] {R.id.bank_name_in_item_rights, R.id.drinking_server_count_in_item_rights,
				R.id.airport_sending_count_in_item_rights, R.id.commerce_server_count_in_item_rights}) {
			// A space goes before every text except the first, so the result has no leading space.
			shown.append(shown.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
		}
		return shown.toString();
	}
}
