/*
 * Fills the feedback form one field at a time and taps send after each step. Each failing check
 * must toast its message and leave the form open. A valid form is posted, toasts thanks and
 * finishes the activity.
 */
package com.example.evm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.example.cloudmall_evm.R;
import com.example.evm.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fields are checked in order, the first failure toasted, and only a passing form is posted. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackEvmActivityTest extends ServerTest {

	@Test
	public void checksNameContentAndEmailInOrderThenPosts() {
		FeedbackEvmActivity form = Robolectric.buildActivity(FeedbackEvmActivity.class).setup().get();
		View send = form.findViewById(R.id.activity_feedback_btn);
		// Each step holds a field id, the text to type, and the toast expected after sending. The
		// first step types nothing, so the empty name is reported first.
		Object[][] steps = { { 0, null, "名字不可为空" }, { R.id.edit_name, "王爱丽", "请输入反馈内容" },
				{ R.id.edit_content, "希望增加发票抬头模板", "请输入您的邮箱地址" }, { R.id.edit_tel, "alice@mail", "邮箱格式不正确" } };
		for (Object[] step : steps) {
			// A null text means the step only sends, without touching any field.
			if (step[1] != null) {
				((EditText) form.findViewById((Integer) step[0])).setText((String) step[1]);
			}
			send.performClick();
			assertEquals(step[2], AddressActivityTest.toast());
			assertFalse(form.isFinishing());
		}
		((EditText) form.findViewById(R.id.edit_tel)).setText("alice@mail.example.com");
		send.performClick();
		waitUntil(form::isFinishing);
		assertEquals("感谢您的反馈", AddressActivityTest.toast());
	}

	@Test
	public void emailWithDottedNameAndHyphenedCapitalDomainIsSent() {
		FeedbackEvmActivity form = Robolectric.buildActivity(FeedbackEvmActivity.class).setup().get();
		((EditText) form.findViewById(R.id.edit_name)).setText("王爱丽");
		((EditText) form.findViewById(R.id.edit_content)).setText("希望增加发票抬头模板");
		((EditText) form.findViewById(R.id.edit_tel)).setText("ai.li@Mail.My-Shop.COM");
		form.findViewById(R.id.activity_feedback_btn).performClick();
		waitUntil(form::isFinishing);
		assertEquals("感谢您的反馈", AddressActivityTest.toast());
	}
}
