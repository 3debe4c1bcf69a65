/*
 * Exercises CommonTools helpers under Robolectric. It covers the currency prefix put on prices,
 * reading login fields from the login_config preferences, turning a SQLite cursor into a list of
 * maps keyed by column, and the search-history table reached through the helper from
 * getSqliteInstanse.
 */
package com.solvilio.utils;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonToolsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void priceHasOnePrefixThePopupsStrip() {
		String shown = CommonTools.setStringRMB("199.50");
		assertEquals("￥199.50", shown);
		// The shown text is the input plus a one-character prefix, so dropping the first character
		// leaves a number BigDecimal parses back to 199.50 with its scale of two.
		assertEquals(new BigDecimal("199.50"), new BigDecimal(shown.substring(1)));
	}

	@Test
	public void loginConfigReadsAndDefaults() {
		// With nothing stored, the text fields read as empty strings and isLogin reads as false.
		assertEquals("", CommonTools.getUserID(ctx));
		assertFalse(CommonTools.getIsLogin(ctx));
		assertEquals("", CommonTools.getUserType(ctx));
		assertEquals("", CommonTools.getUserPhone(ctx));
		// These keys are the ones the getters read. getUserPhone returns the value stored under
		// name, so 13800000000 goes there.
		ctx.getSharedPreferences("login_config", Context.MODE_PRIVATE).edit().putString("userId", "42")
				.putBoolean("isLogin", true).putString("userType", "1").putString("name", "13800000000").commit();
		assertEquals("42", CommonTools.getUserID(ctx));
		assertTrue(CommonTools.getIsLogin(ctx));
		assertEquals("1", CommonTools.getUserType(ctx));
		assertEquals("13800000000", CommonTools.getUserPhone(ctx));
	}

	@Test
	public void cursorToListMapsRowsByColumnAndCloses() {
		// A null path gives an in-memory database that lasts only as long as this test.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("create table ecs_region(region_id INTEGER, region_name TEXT, parent_id INTEGER)");
		// Both rows have parent_id 2, so the query returns both, ordered 500 then 501.
		db.execSQL("insert into ecs_region values (500, '重庆', 2), (501, '成都', 2)");
		Cursor c = db.rawQuery("select region_id,region_name from ecs_region where parent_id=? order by region_id",
				new String[] { "2" });
		// Values come back as objects, so the INTEGER column is compared through its string form.
		// cursorToList must close the cursor itself for the last assertion to hold.
		List<Map<String, Object>> rows = CommonTools.cursorToList(c);
		assertEquals(2, rows.size());
		assertEquals("500", rows.get(0).get("region_id").toString());
		assertEquals("成都", rows.get(1).get("region_name").toString());
		assertTrue(c.isClosed());
	}

	@Test
	public void searchHistoryNewestFirstAndClearedWithNullArgs() {
		MySQLiteOpenHelper h = CommonTools.getSqliteInstanse(ctx);
		// 沙发 is entered twice. Deleting a term before inserting it keeps one row per term and
		// gives a repeated term the newest _id. Ordering by _id descending therefore yields 沙发,
		// then 灯具.
		for (String s : new String[] { "沙发", "灯具", "沙发" }) {
			h.updateData("delete from tb_search_history where searches = ?", new String[] { s });
			h.updateData("insert into tb_search_history (searches) values (?)", new String[] { s });
		}
		List<Map<String, Object>> rows = h.selectData("select * from tb_search_history order by _id desc", null);
		assertEquals(2, rows.size());
		assertEquals("沙发", rows.get(0).get("searches").toString());
		assertEquals("灯具", rows.get(1).get("searches").toString());
		// A null argument array is passed for a statement with no placeholders. Emptying the table
		// leaves it clear for later runs.
		h.updateData("delete from tb_search_history", null);
		assertTrue(h.selectData("select * from tb_search_history order by _id desc", null).isEmpty());
	}
}
