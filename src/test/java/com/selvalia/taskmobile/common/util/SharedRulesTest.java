/*
 * Checks the helpers the screens rest on, under Robolectric's application and external storage.
 * These cover Tools' phone and email checks, and Tools.fileNO counting files in a per-task-point
 * directory under SysCons.LATER_ANSWERS. They also cover UpYunUtils' base64 JSON policy and its
 * signature, and LogicTool filling a format string from stored answers. The last two check
 * CompletionQuestion's view tag and Java serialization of an answer set carrying a Location.
 */
package com.selvalia.taskmobile.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.location.Location;
import android.os.Environment;
import android.util.Base64;

import com.google.gson.Gson;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.CompletionQuestion;
import com.selvalia.taskmobile.entity.LogicTool;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;

/**
 * The rules the screens rest on: input checks, the stored-answer count, the upload policy and
 * the logic expressions of the questionnaire.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

	@Test
	public void phoneAndEmailChecks() {
		// An eleven-digit number starting with 1 passes. The next three fail on length (ten
		// digits), on the leading digit and on a letter.
		assertTrue(Tools.isMobileNO("13800138000"));
		assertFalse(Tools.isMobileNO("1380013800"));
		assertFalse(Tools.isMobileNO("23800138000"));
		assertFalse(Tools.isMobileNO("1380013800a"));
		// Both the missing top-level domain and the space inside the local part must be rejected.
		assertTrue(Tools.isEmail("li.ming@example.com"));
		assertFalse(Tools.isEmail("li.ming@example"));
		assertFalse(Tools.isEmail("li ming@example.com"));
	}

	@Test
	public void fileNOCountsTheAnswersStoredForOneTaskPoint() throws Exception {
		// No s1 directory exists yet, so the count must be zero rather than an error.
		assertEquals(0, Tools.fileNO("s1"));
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + SysCons.LATER_ANSWERS + "/s1");
		dir.mkdirs();
		new File(dir, "a.dat").createNewFile();
		new File(dir, "b.dat").createNewFile();
		// s2 exists but holds no files. It must also count as zero, which is a different path from
		// the missing directory above.
		new File(Environment.getExternalStorageDirectory().getPath() + SysCons.LATER_ANSWERS + "/s2").mkdirs();
		assertEquals(2, Tools.fileNO("s1"));
		assertEquals(0, Tools.fileNO("s2"));
	}

	@Test
	public void upYunPolicyCarriesTheSaveKeyAndTheSignatureIsItsMd5() throws Exception {
		// The policy is base64 over JSON. Decoding it back checks the three fields an upload
		// depends on, with expiration read back as a long.
		String policy = UpYunUtils.makePolicy("/pic/1/2/a.jpg", 1700000000L, "bucket");
		JSONObject json = new JSONObject(new String(Base64.decode(policy, Base64.DEFAULT), "UTF-8"));
		assertEquals("/pic/1/2/a.jpg", json.getString("save-key"));
		assertEquals(1700000000L, json.getLong("expiration"));
		assertEquals("bucket", json.getString("bucket"));
		// signature of "abc" is compared with a fixed lowercase hex digest.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", UpYunUtils.signature("abc"));
	}

	@Test
	public void logicToolFillsTheExpressionFromTheAnswers() {
		Gson gson = new Gson();
		ArrayList<Question> tasks = new ArrayList<Question>();
		// Options are split by backquotes, so question 1 has two options and question 2 has three.
		tasks.add(gson.fromJson("{questionNum:'1',optionValue:'男`女'}", Question.class));
		tasks.add(gson.fromJson("{questionNum:'2',optionValue:'苹果`香蕉`梨'}", Question.class));
		AllSaveQuestionAnswer all = new AllSaveQuestionAnswer();
		all.getAnswers().add(answer("1", ""));
		all.getAnswers().add(answer("0,2", "桃"));

		// Each ';'-separated term fills one %s in turn. Question 1's empty answer makes its value
		// test false. Question 2's other-answer 桃 is among its values, so that term is true.
		assertEquals("false&&true",
				LogicTool.getStringFormat("1.value.'男';2.values.'桃'", tasks, all, "%s&&%s"));
		// index returns the stored answer string unchanged, here the option positions 0 and 2.
		assertEquals("0,2", LogicTool.getStringFormat("2.index", tasks, all, "%s"));
		assertEquals("true", LogicTool.getStringFormat("2.choices.'香蕉'", tasks, all, "%s"));
		// an empty answer leaves the expression empty
		all.getAnswers().get(1).setAnswer("");
		// Once the answer is empty, even a single-term expression comes back as "" rather than
		// false.
		assertEquals("", LogicTool.getStringFormat("2.index", tasks, all, "%s"));
		all.getAnswers().get(1).setOtherAnswer("");
		// With both answer and other-answer of question 2 empty, the whole two-term result is "",
		// not half filled.
		assertEquals("", LogicTool.getStringFormat("1.value.'男';2.values.'桃'", tasks, all, "%s&&%s"));
	}

	@Test
	public void aTitleWithALineBreakButNoThreeInputsIsAOneLineQuestion() {
		// The JSON escape gives the title a real newline. The expected tag 2 is the one-line kind
		// named in the test.
		Question question = new Gson().fromJson("{type:'0',multiText:'0',title:'店名\\n请写全称'}", Question.class);
		assertEquals(2, new CompletionQuestion(question, RuntimeEnvironment.getApplication()).getView().getTag());
	}

	@Test
	public void anAnswerSetWithItsLocationIsStored() throws Exception {
		AllSaveQuestionAnswer all = new AllSaveQuestionAnswer();
		all.setMyLocation(new Location("gps"));
		all.getAnswers().add(answer("0", ""));
		// Passes only if writeObject throws nothing, that is, if the answer set, its Location and
		// its answers all serialize.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(all);
	}

	/**
	 * Builds one stored answer from the chosen-option string and the free "other" text.
	 */
	private static SaveQuestionAnswer answer(String answer, String other) {
		SaveQuestionAnswer a = new SaveQuestionAnswer();
		a.setAnswer(answer);
		a.setOtherAnswer(other);
		return a;
	}
}
