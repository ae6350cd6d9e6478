package com.selvalia.taskmobile.module.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class QuestionActivity extends Activity implements View.OnClickListener {

    private AllSaveQuestionAnswer allSaveQuestionAnswer;
    private List<View> list;
    private Context mContext;
    private MyViewPager questionViewPager;
    private ArrayList<Question> tasks;
    private String upStatus;
    private int questionNO = 0;
    // 标记出现了没有作答的必答题
    private boolean endTaskNoAnswer = false;

    // 按当前题型保存答案，然后跳到下一题，或提示必答题未作答
    public void next(int num) {
        // num is the 1-based page position, so num - 1 picks this page's view. The view's tag must
        // hold an Integer question type, or the unboxing cast fails.
        View viewNew = list.get(num - 1);
        // The tag picks the branch below. An unknown type reaches default and does nothing, so
        // nothing is saved and the pager does not move.
        int aaa = (Integer) list.get(num - 1).getTag();

        switch (aaa) {
            case 5:// 单选题
                RadioGroup fiveTaskRadioGroup = (RadioGroup) viewNew.findViewById(R.id.fiveTaskRadioGroup);
                EditText otherAnswer = (EditText) viewNew
                        .findViewById(R.id.otherAnswer);
                // Options are separated by a backtick. With "a`b`c" the length is 3, so radio ids
                // 0 to 2 are the listed options and id 3 is the "other" choice.
                String[] str = tasks.get(questionNO).getOptionValue()
                        .split("`");
                int checkedId = fiveTaskRadioGroup.getCheckedRadioButtonId();
                String answer;
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (checkedId != -1) {

                        // An id equal to the option count means the extra "other" radio was
                        // picked. Its text goes into otherAnswer and answer is cleared.
                        if (checkedId == str.length) {
                            answer = otherAnswer.getText().toString();
                            if (isBuilt()) {
                                allSaveQuestionAnswer.getAnswers().get(
                                        questionNO).setAnswer("");
                                allSaveQuestionAnswer.getAnswers().get(
                                        questionNO).setOtherAnswer(
                                        answer);
                                showNextQuestion();
                            } else {
                                allSaveQuestionAnswer.getAnswers().add(
                                        saveAnswer(tasks.get(questionNO).getId(), "",
                                                "", answer));
                                showNextQuestion();
                            }
                        } else {
                            answer = String.valueOf(checkedId);
                            if (isBuilt()) {
                                allSaveQuestionAnswer.getAnswers().get(
                                        questionNO).setAnswer(answer);
                                allSaveQuestionAnswer.getAnswers().get(
                                        questionNO).setOtherAnswer("");
                                showNextQuestion();
                            } else {
                                allSaveQuestionAnswer.getAnswers().add(
                                        saveAnswer(tasks.get(questionNO).getId(),
                                                answer));
                                showNextQuestion();
                            }
                        }
                        endTaskNoAnswer = false;
                    } else {
                        // The answer list is indexed by question number. A blank entry is added
                        // even on failure, so later questions keep their positions.
                        if (!isBuilt()) {
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId()));
                        }
                        // When upStatus is "0" the increment is undone and questionNO stays put.
                        // For any other status it moves on by one, but the pager still stays on
                        // this page.
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        // Keeps the pager on the current page so the required question can be
                        // answered.
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", 0)
                                .show();

                        // Records that a required question was left unanswered. A later successful
                        // pass sets it back to false.
                        endTaskNoAnswer = true;
                    }
                } else {
                    // For optional questions an existing entry is overwritten. If nothing is
                    // checked, both fields are cleared so that a stale choice from an earlier pass
                    // does not remain.
                    if (isBuilt()) {
                        if (checkedId == -1) {
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer("");
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setOtherAnswer("");
                        } else if (checkedId == str.length) {
                            answer = otherAnswer.getText().toString();
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer("");
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setOtherAnswer(answer);
                        } else {
                            answer = String.valueOf(checkedId);
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer(answer);
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setOtherAnswer("");
                        }
                        showNextQuestion();
                    } else {// 该题尚未添加答案，直接add
                        if (checkedId != -1) {
                            if (checkedId == str.length) {
                                answer = otherAnswer.getText().toString();
                                allSaveQuestionAnswer.getAnswers()
                                        .add(saveAnswer(tasks.get(questionNO).getId(), "",
                                                "", answer));
                            } else {
                                answer = String.valueOf(checkedId);
                                allSaveQuestionAnswer.getAnswers().add(
                                        saveAnswer(tasks.get(questionNO).getId(),
                                                answer));
                            }
                        } else {
                            // 非必答题未做，直接添加空白QuestionAnswer
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId()));
                        }
                        showNextQuestion();
                    }
                }
                break;
            case 7:// 多选判断题
                LinearLayout layout = (LinearLayout) viewNew
                        .findViewById(R.id.sevenTaskContent);
                String[] values = tasks.get(questionNO).getOptionValue()
                        .split("`");
                List<String> checkedValues = new ArrayList<String>();
                List<Integer> checkedValuesNO = new ArrayList<Integer>();
                List<String> checkedValuesOther = new ArrayList<String>();
                int childSum1 = layout.getChildCount();
                int i;

                // values[i] uses the child index. The CheckBox children must therefore come in the
                // same order as the options in optionValue.
                for (i = 0; i < childSum1; i++) {
                    View child = layout.getChildAt(i);
                    if (child instanceof CheckBox) {
                        if (((CheckBox) child).isChecked()) {
                            checkedValues.add(values[i]);
                            // The stored answer is built from the checkbox view ids, not from the
                            // option texts.
                            checkedValuesNO.add(child.getId());
                        }
                    } else{
                        // Any child that is not a CheckBox is treated as the "other" row. It must
                        // contain both editTextPlus and checkBoxPlus.
                        EditText editTextPlus = (EditText) child.findViewById(R.id.editTextPlus);
                        CheckBox checkPlus = (CheckBox)child.findViewById(R.id.checkBoxPlus);

                        if (checkPlus.isChecked()) {
                            checkedValues.add(editTextPlus.getText().toString()
                                    .trim());
                            checkedValuesOther.add(editTextPlus.getText()
                                    .toString().trim());
                        }
                    }
                }

                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (!checkedValues.isEmpty()) {
                        int checkSum = 0;
                        // A maxValue of 0 means no limit, so 10000 stands in as a cap that is
                        // never reached. A non-numeric maxValue throws NumberFormatException.
                        if (Integer.parseInt(tasks.get(questionNO)
                                .getMaxValue()) == 0) {
                            checkSum = 10000;
                        } else {
                            checkSum = Integer.parseInt(tasks.get(questionNO)
                                    .getMaxValue());
                        }
                        // Selections above the cap are not saved. The user stays on the page and
                        // is shown the limit.
                        if (checkedValues.size() <= checkSum) {

                            StringBuffer sb = new StringBuffer();
                            for (i = 0; i < checkedValues.size(); i++) {
                                if (i == (checkedValues.size() - 1)) {
                                    sb.append(checkedValues.get(i));
                                } else {
                                    sb.append(checkedValues.get(i) + ",");
                                }
                            }

                            // Checked ids are joined with commas and no trailing comma. For
                            // example, ids 0 and 2 give "0,2".
                            StringBuffer sb1answer = new StringBuffer();
                            for (i = 0; i < checkedValuesNO.size(); i++) {
                                if (i == (checkedValuesNO.size() - 1)) {
                                    sb1answer.append(checkedValuesNO.get(i));
                                } else {
                                    sb1answer.append(checkedValuesNO.get(i)
                                            + ",");
                                }
                            }

                            // Texts from the "other" rows are joined the same way and stored in
                            // otherAnswer.
                            StringBuffer sb1otherAnswer = new StringBuffer();
                            for (i = 0; i < checkedValuesOther.size(); i++) {
                                if (i == (checkedValuesOther.size() - 1)) {
                                    sb1otherAnswer.append(checkedValuesOther
                                            .get(i));
                                } else {
                                    sb1otherAnswer.append(checkedValuesOther
                                            .get(i) + ",");
                                }
                            }



                            if (isBuilt()) {
                                allSaveQuestionAnswer.getAnswers().get(
                                        questionNO).setAnswer(sb1answer.toString());
                                allSaveQuestionAnswer.getAnswers().get(
                                        questionNO).setOtherAnswer(sb1otherAnswer.toString());
                                showNextQuestion();
                            } else {
                                allSaveQuestionAnswer.getAnswers().add(
                                        saveAnswer(tasks.get(questionNO).getId(),
                                                sb1answer.toString(), "", sb1otherAnswer.toString()));
                                showNextQuestion();
                            }

                        } else {
                            Tools.getToast(
                                    mContext,
                                    "最多只能选" + tasks.get(questionNO).getMaxValue()
                                            + "个", 0).show();
                            questionViewPager.setCurrentItem(num - 1, true);
                        }
                        // This is cleared even when the count check failed, because the question
                        // did have a selection.
                        endTaskNoAnswer = false;
                    } else {
                        if (!isBuilt()) {
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId()));
                        }
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", 0)
                                .show();
                        endTaskNoAnswer = true;
                    }
                } else {
                    if (!checkedValues.isEmpty()) {
                        int checkSum = 0;
                        if (Integer.parseInt(tasks.get(questionNO)
                                .getMaxValue()) == 0) {
                            checkSum = 10000;
                        } else {
                            checkSum = Integer.parseInt(tasks.get(questionNO)
                                    .getMaxValue());
                        }

                        if (checkedValues.size() <= checkSum) {
                            StringBuffer sb = new StringBuffer();
                            for (i = 0; i < checkedValues.size(); i++) {
                                if (i == (checkedValues.size() - 1)) {
                                    sb.append(checkedValues.get(i));
                                } else {
                                    sb.append(checkedValues.get(i) + ",");
                                }
                            }

                            StringBuffer sb1answer = new StringBuffer();
                            for (i = 0; i < checkedValuesNO.size(); i++) {
                                if (i == (checkedValuesNO.size() - 1)) {
                                    sb1answer.append(checkedValuesNO.get(i));
                                } else {
                                    sb1answer.append(checkedValuesNO.get(i)
                                            + ",");
                                }
                            }
                            StringBuffer sb1otherAnswer = new StringBuffer();
                            for (i = 0; i < checkedValuesOther.size(); i++) {
                                if (i == (checkedValuesOther.size() - 1)) {
                                    sb1otherAnswer.append(checkedValuesOther
                                            .get(i));
                                } else {
                                    sb1otherAnswer.append(checkedValuesOther
                                            .get(i) + ",");
                                }
                            }
                            if (isBuilt()) {
                                allSaveQuestionAnswer.getAnswers().get(
                                        questionNO).setAnswer(sb1answer.toString());
                                allSaveQuestionAnswer.getAnswers().get(
                                        questionNO).setOtherAnswer(sb1otherAnswer.toString());
                                showNextQuestion();
                            } else {
                                allSaveQuestionAnswer.getAnswers().add(
                                        saveAnswer(tasks.get(questionNO).getId(),
                                                sb1answer.toString(), "", sb1otherAnswer.toString()));
                                showNextQuestion();
                            }
                        } else {
                            Tools.getToast(
                                    mContext,
                                    "最多只能选" + tasks.get(questionNO).getMaxValue()
                                            + "个", 0).show();
                            questionViewPager.setCurrentItem(num - 1, true);
                        }
                    } else {
                        // An optional question with nothing checked stores empty answer and
                        // otherAnswer, keeping its slot in the list.
                        if (isBuilt()) {
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer("");
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setOtherAnswer("");
                            showNextQuestion();
                        } else {
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId(),
                                            "", "", ""));
                            showNextQuestion();
                        }
                    }
                }
                break;
            case 2:// 问答题
                EditText secondTaskEdit = (EditText) viewNew
                        .findViewById(R.id.secondTaskEdit);
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (!secondTaskEdit.getText().toString().trim()
                            .equals("")) {
                        if (isBuilt()) {
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer(
                                    secondTaskEdit.getText().toString()
                                            .trim());
                            showNextQuestion();
                        } else {
                            allSaveQuestionAnswer.getAnswers().add(
                                    saveAnswer(tasks.get(questionNO).getId(),
                                            secondTaskEdit.getText()
                                                    .toString().trim()));
                            showNextQuestion();
                        }
                        endTaskNoAnswer = false;
                    } else {
                        if (!isBuilt()) {
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId()));
                        }
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", 0)
                                .show();
                        endTaskNoAnswer = true;
                    }
                } else {
                    if (isBuilt()) {
                        allSaveQuestionAnswer.getAnswers().get(
                                questionNO).setAnswer(
                                secondTaskEdit.getText().toString().trim());
                        showNextQuestion();
                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId(),
                                        secondTaskEdit.getText().toString()
                                                .trim()));
                        showNextQuestion();
                    }
                }
                break;
            // For this type only a non-blank check is made. None of the three fields is written
            // into allSaveQuestionAnswer here.
            case 1:// 单行输入匹配（字母、数字、单位）
                EditText firstTaskNumberContent = (EditText) viewNew
                        .findViewById(R.id.firstTaskNumberContent);
                EditText secondTaskNumberContent = (EditText) viewNew
                        .findViewById(R.id.secondTaskNumberContent);
                EditText thirdTaskNumberContent = (EditText) viewNew
                        .findViewById(R.id.thirdTaskNumberContent);
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    // The question passes if at least one of the three fields has non-blank text.
                    if (!(firstTaskNumberContent.getText().toString().trim()
                            .equals("")
                            && secondTaskNumberContent.getText().toString()
                            .trim().equals("") && thirdTaskNumberContent
                            .getText().toString().trim().equals(""))) {

                        showNextQuestion();
                        endTaskNoAnswer = false;
                    } else {
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", 0)
                                .show();
                        endTaskNoAnswer = true;
                    }
                } else {
                    showNextQuestion();
                }
                break;
            case 3:// 多行输入
                EditText thirdTaskContent = (EditText) viewNew
                        .findViewById(R.id.thirdTaskContent);
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (!thirdTaskContent.getText().toString().trim()
                            .equals("")) {
                        if (isBuilt()) {
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer(
                                    thirdTaskContent.getText().toString()
                                            .trim());
                            showNextQuestion();
                        } else {
                            allSaveQuestionAnswer.getAnswers().add(
                                    saveAnswer(tasks.get(questionNO).getId(),
                                            thirdTaskContent.getText()
                                                    .toString().trim()));
                            showNextQuestion();
                        }
                        endTaskNoAnswer = false;
                    } else {
                        if (!isBuilt()) {
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId()));
                        }
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", 0)
                                .show();
                        endTaskNoAnswer = true;
                    }
                } else {
                    if (isBuilt()) {
                        allSaveQuestionAnswer.getAnswers().get(
                                questionNO).setAnswer(
                                thirdTaskContent.getText().toString().trim());
                        showNextQuestion();
                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId(),
                                        thirdTaskContent.getText().toString()
                                                .trim()));
                        showNextQuestion();
                    }
                }
                break;
            case 9:// 图片单选题
                RadioGroup imageTaskCheckRadioGroup = (RadioGroup) viewNew
                        .findViewById(R.id.imageTaskRadioGroup);
                int imageTaskCheckedId = imageTaskCheckRadioGroup
                        .getCheckedRadioButtonId();
                // For image choice, -1 means nothing is checked.
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (imageTaskCheckedId != -1) {

                        if (isBuilt()) {
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer(
                                    String.valueOf(imageTaskCheckedId));
                            showNextQuestion();
                        } else {
                            allSaveQuestionAnswer.getAnswers().add(
                                    saveAnswer(tasks.get(questionNO).getId(),
                                            String.valueOf(imageTaskCheckedId)));
                            showNextQuestion();
                        }
                        endTaskNoAnswer = false;
                    } else {
                        if (!isBuilt()) {
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId()));
                        }
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", 0)
                                .show();
                        endTaskNoAnswer = true;
                    }
                } else {
                    // For optional image questions an unchecked group is stored as the string
                    // "-1".
                    if (isBuilt()) {
                        allSaveQuestionAnswer.getAnswers().get(
                                questionNO).setAnswer(
                                String.valueOf(imageTaskCheckedId));
                        showNextQuestion();
                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId(),
                                        String.valueOf(imageTaskCheckedId)));
                        showNextQuestion();
                    }
                }
                break;
            case 10://Video单选题
                RadioGroup videoTaskCheckRadioGroup = (RadioGroup) viewNew
                        .findViewById(R.id.videoTaskRadioGroup);
                int videoTaskCheckedId = videoTaskCheckRadioGroup
                        .getCheckedRadioButtonId();
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (videoTaskCheckedId != -1) {

                        if (isBuilt()) {
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer(
                                    String.valueOf(videoTaskCheckedId));
                            showNextQuestion();
                        } else {
                            allSaveQuestionAnswer.getAnswers().add(
                                    saveAnswer(tasks.get(questionNO).getId(),
                                            String.valueOf(videoTaskCheckedId)));
                            showNextQuestion();
                        }
                        endTaskNoAnswer = false;
                    } else {
                        if (!isBuilt()) {
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId()));
                        }
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", 0)
                                .show();
                        endTaskNoAnswer = true;
                    }
                } else {
                    // For optional video questions an unchecked group is stored as "-1", the same
                    // as for image questions.
                    if (isBuilt()) {
                        allSaveQuestionAnswer.getAnswers().get(
                                questionNO).setAnswer(
                                String.valueOf(videoTaskCheckedId));
                        showNextQuestion();
                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId(),
                                        String.valueOf(videoTaskCheckedId)));
                        showNextQuestion();
                    }
                }
                break;
            case 11:
                LinearLayout logoTaskLayout = (LinearLayout) viewNew
                        .findViewById(R.id.logoTaskContent);
                String[] logoTaskValues = tasks.get(questionNO).getOptionValue()
                        .split("`");
                List<String> logoTaskCheckedValues = new ArrayList<String>();
                List<Integer> logoTaskCheckedNO = new ArrayList<Integer>();
                int childSum = logoTaskLayout.getChildCount();

                // Only CheckBox children are read, so this type has no "other" text. Option text
                // lookup uses the child index, as in type 7.
                for (i = 0; i < childSum; i++) {
                    View child = logoTaskLayout.getChildAt(i);
                    if (child instanceof CheckBox) {
                        if (((CheckBox) child).isChecked()) {
                            logoTaskCheckedValues.add(logoTaskValues[i]);
                            logoTaskCheckedNO.add(child.getId());
                        }
                    }
                }

                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (!logoTaskCheckedValues.isEmpty()) {
                        int checkSum = 0;
                        if (Integer.parseInt(tasks.get(questionNO)
                                .getMaxValue()) == 0) {
                            checkSum = 10000;
                        } else {
                            checkSum = Integer.parseInt(tasks.get(questionNO)
                                    .getMaxValue());
                        }
                        if (logoTaskCheckedValues.size() <= checkSum) {

                            StringBuffer sb = new StringBuffer();
                            for (i = 0; i < logoTaskCheckedValues.size(); i++) {
                                if (i == (logoTaskCheckedValues.size() - 1)) {
                                    sb.append(logoTaskCheckedValues.get(i));
                                } else {
                                    sb.append(logoTaskCheckedValues.get(i)
                                            + ",");
                                }
                            }

                            StringBuffer sb1 = new StringBuffer();
                            for (i = 0; i < logoTaskCheckedNO.size(); i++) {
                                if (i == (logoTaskCheckedNO.size() - 1)) {
                                    sb1.append(logoTaskCheckedNO.get(i));
                                } else {
                                    sb1.append(logoTaskCheckedNO.get(i) + ",");
                                }
                            }
                            // Only the joined checkbox ids are stored. otherAnswer is left as it
                            // was on an existing entry.
                            if (isBuilt()) {
                                allSaveQuestionAnswer.getAnswers().get(
                                        questionNO).setAnswer(sb1.toString());
                                showNextQuestion();
                            } else {
                                allSaveQuestionAnswer.getAnswers().add(
                                        saveAnswer(tasks.get(questionNO).getId(),
                                                String.valueOf(sb1.toString())));
                                showNextQuestion();
                            }
                        } else {
                            Tools.getToast(
                                    mContext,
                                    "最多只能选" + tasks.get(questionNO).getMaxValue()
                                            + "个", 0).show();
                            questionViewPager.setCurrentItem(num - 1, true);
                        }
                        endTaskNoAnswer = false;
                    } else {
                        if (!isBuilt()) {
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId()));
                        }
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", 0)
                                .show();
                        endTaskNoAnswer = true;
                    }
                } else {
                    if (!logoTaskCheckedValues.isEmpty()) {
                        int checkSum = 0;
                        if (Integer.parseInt(tasks.get(questionNO)
                                .getMaxValue()) == 0) {
                            checkSum = 10000;
                        } else {
                            checkSum = Integer.parseInt(tasks.get(questionNO)
                                    .getMaxValue());
                        }

                        if (logoTaskCheckedValues.size() <= checkSum) {
                            StringBuffer sb = new StringBuffer();
                            for (i = 0; i < logoTaskCheckedValues.size(); i++) {
                                if (i == (logoTaskCheckedValues.size() - 1)) {
                                    sb.append(logoTaskCheckedValues.get(i));
                                } else {
                                    sb.append(logoTaskCheckedValues.get(i)
                                            + ",");
                                }
                            }

                            StringBuffer sb1 = new StringBuffer();
                            for (i = 0; i < logoTaskCheckedNO.size(); i++) {
                                if (i == (logoTaskCheckedNO.size() - 1)) {
                                    sb1.append(logoTaskCheckedNO.get(i));
                                } else {
                                    sb1.append(logoTaskCheckedNO.get(i) + ",");
                                }
                            }
                            if (isBuilt()) {
                                allSaveQuestionAnswer.getAnswers().get(
                                        questionNO).setAnswer(sb1.toString());
                                showNextQuestion();
                            } else {
                                allSaveQuestionAnswer.getAnswers().add(
                                        saveAnswer(tasks.get(questionNO).getId(),
                                                String.valueOf(sb1.toString())));
                                showNextQuestion();
                            }
                        } else {
                            Tools.getToast(
                                    mContext,
                                    "最多只能选" + tasks.get(questionNO).getMaxValue()
                                            + "个", 0).show();
                            questionViewPager.setCurrentItem(num - 1, true);
                        }
                    } else {
                        // An existing entry has only its answer cleared here.
                        if (isBuilt()) {
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer("");
                            showNextQuestion();
                        } else {
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId(),
                                            "", "", ""));
                            showNextQuestion();
                        }
                    }
                }
                break;
            case 15:
                // This view is looked up by questionNO, not by num - 1 like the other types.
                EditText upload_photo_explain = (EditText) list.get(questionNO)
                        .findViewById(R.id.endTaskContent);
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    // When explainMedia is "1", both a non-empty image on the existing entry and
                    // explanation text are required. The image is filled in outside this method.
                    if (tasks.get(questionNO).getExplainMedia().equals("1")) {
                        // When no entry exists yet, the image cannot be checked, so the question
                        // counts as unanswered.
                        if (isBuilt()
                                && !allSaveQuestionAnswer.getAnswers()
                                .get(questionNO).getImage().equals("")
                                && !upload_photo_explain.getText().toString()
                                .equals("")) {
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer(
                                    upload_photo_explain.getText().toString());
                            showNextQuestion();
                            endTaskNoAnswer = false;
                        } else {
                            if (!isBuilt()) {
                                allSaveQuestionAnswer.getAnswers().add(
                                        saveAnswer(tasks.get(questionNO).getId()));
                            }
                            questionNO++;
                            if (upStatus.equals("0")) {
                                questionNO--;
                            }
                            questionViewPager.setCurrentItem(num - 1, true);
                            Tools.getToast(mContext, "该题为必答题，请先作答", 0)
                                    .show();
                            endTaskNoAnswer = true;
                        }
                    } else {
                        // Without the explain flag, only the image is checked and the text is not
                        // saved.
                        if (isBuilt()
                                && !allSaveQuestionAnswer.getAnswers()
                                .get(questionNO).getImage().equals("")) {
                            showNextQuestion();
                            endTaskNoAnswer = false;
                        } else {
                            if (!isBuilt()) {
                                allSaveQuestionAnswer.getAnswers().add(
                                        saveAnswer(tasks.get(questionNO).getId()));
                            }
                            questionNO++;
                            if (upStatus.equals("0")) {
                                questionNO--;
                            }
                            questionViewPager.setCurrentItem(num - 1, true);
                            Tools.getToast(mContext, "该题为必答题，请先作答", 0)
                                    .show();
                            endTaskNoAnswer = true;
                        }
                    }
                } else {
                    if (isBuilt()) {
                        allSaveQuestionAnswer.getAnswers().get(
                                questionNO).setAnswer(
                                upload_photo_explain.getText().toString());
                        showNextQuestion();
                    } else {
                        // A new optional entry is created through saveImageAnswer, with the text
                        // as its answer and an empty image.
                        allSaveQuestionAnswer.getAnswers().add(
                                saveImageAnswer(tasks.get(questionNO).getId(),
                                        upload_photo_explain.getText()
                                                .toString(), ""));
                        showNextQuestion();
                    }
                }
                break;

            case 16:
                TextView twoCodeInfo = (TextView) viewNew.findViewById(R.id.twoCodeInfo);
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    // The code text shown in the TextView is the answer. It is filled in outside
                    // this method.
                    if (!twoCodeInfo.getText().toString().trim().equals("")) {
                        if (isBuilt()) {
                            allSaveQuestionAnswer.getAnswers().get(
                                    questionNO).setAnswer(
                                    twoCodeInfo.getText().toString()
                                            .trim());
                            showNextQuestion();
                        } else {
                            allSaveQuestionAnswer.getAnswers().add(
                                    saveAnswer(tasks.get(questionNO).getId(),
                                            twoCodeInfo.getText()
                                                    .toString().trim()));
                            showNextQuestion();
                        }
                        endTaskNoAnswer = false;
                    } else {
                        if (!isBuilt()) {
                            allSaveQuestionAnswer.getAnswers()
                                    .add(saveAnswer(tasks.get(questionNO).getId()));
                        }
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", 0)
                                .show();
                        endTaskNoAnswer = true;
                    }
                } else {
                    if (isBuilt()) {
                        allSaveQuestionAnswer.getAnswers().get(
                                questionNO).setAnswer(
                                twoCodeInfo.getText().toString().trim());
                        showNextQuestion();
                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId(),
                                        twoCodeInfo.getText().toString()
                                                .trim()));
                        showNextQuestion();
                    }
                }

                break;

            case 17:
                // For types 17 to 19 the answer is written to the entry outside this method. This
                // code only checks whether it is non-empty.
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (isBuilt()) {
                        if (!allSaveQuestionAnswer.getAnswers().get(questionNO).getAnswer().equals("")) {
                            showNextQuestion();
                            endTaskNoAnswer = false;
                        }else{
                            questionNO++;
                            if (upStatus.equals("0")) {
                                questionNO--;
                            }
                            questionViewPager.setCurrentItem(num - 1, true);
                            Tools.getToast(mContext, "该题为必答题，请先作答", 0)
                                    .show();
                            endTaskNoAnswer = true;
                        }

                    } else {
                        // A required question with no entry cannot have an answer yet. A blank
                        // entry is added to keep the index, and the user is held on this page.
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId()));
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", 0)
                                .show();
                        endTaskNoAnswer = true;
                    }
                } else {
                    // Optional answers are not read here. An entry is added only to reserve this
                    // question's slot.
                    if (isBuilt()) {
                        showNextQuestion();
                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId()));
                        showNextQuestion();
                    }
                }
                break;
            case 18:
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (isBuilt()) {
                        if (!allSaveQuestionAnswer.getAnswers().get(questionNO).getAnswer().equals("")) {
                            showNextQuestion();
                            endTaskNoAnswer = false;
                        }else{
                            questionNO++;
                            if (upStatus.equals("0")) {
                                questionNO--;
                            }
                            questionViewPager.setCurrentItem(num - 1, true);
                            Tools.getToast(mContext, "该题为必答题，请先作答", 0)
                                    .show();
                            endTaskNoAnswer = true;
                        }

                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId()));
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", 0)
                                .show();
                        endTaskNoAnswer = true;
                    }
                } else {
                    if (isBuilt()) {
                        showNextQuestion();
                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId()));
                        showNextQuestion();
                    }
                }
                break;
            case 19:
                if (tasks.get(questionNO).getMustAnswer().equals("1")) {
                    if (isBuilt()) {
                        if (!allSaveQuestionAnswer.getAnswers().get(questionNO).getAnswer().equals("")) {
                            showNextQuestion();
                            endTaskNoAnswer = false;
                        }else{
                            questionNO++;
                            if (upStatus.equals("0")) {
                                questionNO--;
                            }
                            questionViewPager.setCurrentItem(num - 1, true);
                            Tools.getToast(mContext, "该题为必答题，请先作答", 0)
                                    .show();
                            endTaskNoAnswer = true;
                        }

                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId()));
                        questionNO++;
                        if (upStatus.equals("0")) {
                            questionNO--;
                        }
                        questionViewPager.setCurrentItem(num - 1, true);
                        Tools.getToast(mContext, "该题为必答题，请先作答", 0)
                                .show();
                        endTaskNoAnswer = true;

                    }
                } else {
                    if (isBuilt()) {
                        showNextQuestion();
                    } else {
                        allSaveQuestionAnswer.getAnswers().add(
                                saveAnswer(tasks.get(questionNO).getId()));
                        showNextQuestion();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断当前题目在allSaveQuestionAnswer集合中是否已有答案条目：
     * 集合长度大于当前题号时返回true，可直接修改该条目；否则需要添加
     */
    private boolean isBuilt() {
        // True when an entry already exists at index questionNO, meaning size > questionNO. With 3
        // entries, questionNO 2 gives true and questionNO 3 gives false. Entries must be added
        // strictly in question order for index and question to line up.
        return allSaveQuestionAnswer.getAnswers().size() >= questionNO
                && allSaveQuestionAnswer.getAnswers().size() != questionNO;
    }

 }
