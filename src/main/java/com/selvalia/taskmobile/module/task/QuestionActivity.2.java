package com.selvalia.taskmobile.module.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.MyViewPagerAdapter;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.LogicTool;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionFactory;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 说明：问题展示
 */
@SuppressLint("NewApi")
public class QuestionActivity extends Activity implements OnClickListener  {
	
	private Context mContext;
	private TextView currentNO;//当前序号
	private int questionNO=0;//问题题号
	private MyViewPager questionViewPager;//问题滑动页面
	private List<View> list;
	
	private ArrayList<Question> tasks;
	private WebView wv;
	private RelativeLayout endTaskButtonLayout;
	private AllSaveQuestionAnswer allSaveQuestionAnswer;
	
	public static String webUrl="";
	private long currentTime;//照片存储名字
	public static int limit_uploadimage_count=0;//每题还可上传的图片数量上限
	public static FinalBitmap mFinalBitmap;
	private MyViewPagerAdapter myViewPagerAdapter;
	private int photo_number=0;//本地上传的图片数量
	private String upStatus;
	
	/**
	 * 恢复数据
	 */
	private void restoreData(){
		int size=tasks.size();
		limit_uploadimage_count=Integer.parseInt(tasks.get(0).getUploadNum());
		for(int i=0;i<size;i++){//绑定所有view
			final int index=i;
			View view =QuestionFactory.getQuestionInstance( tasks.get(i),mContext).getView();
			list.add(view);
			ImageView taskPhotoImageView = (ImageView) view.findViewById(R.id.taskPhoto);//问题图
			taskPhotoImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in=new Intent(mContext, QuestionImageActivity.class);
					in.putExtra("uri",webUrl);
					in.putExtra("name",tasks.get(index).getTitleMedia());
					startActivity(in);
				}
			});
			
			//tag：3文本输入，tag:2数字输入
			if((Integer) view.getTag()==2 &&allSaveQuestionAnswer.getAnswers().size()>index){
				EditText editText = (EditText) view.findViewById(R.id.secondTaskEdit);
				editText.setText(allSaveQuestionAnswer.getAnswers().get(index).getAnswer());
			}
			if((Integer) view.getTag()==3 &&allSaveQuestionAnswer.getAnswers().size()>index){
				EditText editText = (EditText) view.findViewById(R.id.thirdTaskContent);
				editText.setText(allSaveQuestionAnswer.getAnswers().get(index).getAnswer());
			}
			//单选
			if((Integer) view.getTag()==5 && allSaveQuestionAnswer.getAnswers().size()>index){
				RadioGroup radioGroup=(RadioGroup) view.findViewById(R.id.fiveTaskRadioGroup);
				EditText otherAnswer = (EditText) view.findViewById(R.id.otherAnswer);//[其他]输入框
				if(!allSaveQuestionAnswer.getAnswers().get(index).getOtherAnswer().equals("")){//设置[其他]项选中
					RadioButton radioButton = (RadioButton) radioGroup.getChildAt(radioGroup.getChildCount()-1);
					radioButton.setChecked(true);
					otherAnswer.setText(allSaveQuestionAnswer.getAnswers().get(index).getOtherAnswer());
				}else if(!allSaveQuestionAnswer.getAnswers().get(index).getAnswer().equals("")){
					for(int j=0;j<radioGroup.getChildCount();j++){
						RadioButton radioButton = (RadioButton) radioGroup.getChildAt(j);
						if(radioButton.getId()==Integer.parseInt(allSaveQuestionAnswer.getAnswers().get(index).getAnswer())){
							radioButton.setChecked(true);
							break;
						}
					}
				}
			}
			//多选
			if((Integer) view.getTag()==7 && allSaveQuestionAnswer.getAnswers().size()>index){
				LinearLayout linearLayout=(LinearLayout) view.findViewById(R.id.sevenTaskContent);
				if(!allSaveQuestionAnswer.getAnswers().get(index).getOtherAnswer().equals("")){//[其他]选中
					CheckBox checkBox = (CheckBox) linearLayout.getChildAt(linearLayout.getChildCount()-1);
					checkBox.setChecked(true);
					checkBox.setText(allSaveQuestionAnswer.getAnswers().get(index).getOtherAnswer());
				}else if(!allSaveQuestionAnswer.getAnswers().get(index).getAnswer().equals("")){
					String[] s =allSaveQuestionAnswer.getAnswers().get(index).getAnswer().split(",");
					for(int h=0;h<linearLayout.getChildCount();h++){
						CheckBox checkBox = (CheckBox) linearLayout.getChildAt(h);
						for(int g=0;g<s.length;g++){
							if(checkBox.getId()==Integer.parseInt(s[g])){
								checkBox.setChecked(true);
							}
						}
					}
				}
			}
			//照片上传
			//tag：15照片上传
			if((Integer) view.getTag()==15){
				final Button takePhotoButton = (Button) view.findViewById(R.id.endTaskTakePhoto);//拍照按钮
				final ImageView uploadImage = (ImageView) view.findViewById(R.id.upload_photo);//待上传的图片. 
				final int imagecount=Integer.parseInt(tasks.get(i).getUploadNum());//单次最多可上传的图片数
				TextView upload_photo_descripe = (TextView) view.findViewById(R.id.textview);
				upload_photo_descripe.setText("单次最多可上传"+imagecount+"张");
				//点击查看图片
				uploadImage.setOnClickListener(new OnClickListener() {//查看图片
					
					@Override
					public void onClick(View v) {
						Intent in=new Intent(QuestionActivity.this, ImagesShow.class);
						in.putExtra("image",allSaveQuestionAnswer.getAnswers().get(questionNO).getImage());
						
						startActivityForResult(in, 10);
					}
				});
				
				takePhotoButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(QuestionActivity.this)  
				        .setMessage("选择上传图片方式")  					        
				        .setPositiveButton("拍摄", new DialogInterface.OnClickListener() {  
				            public void onClick(DialogInterface dialog, int which) {  
				            	if(Tools.getAvailaleSize()>50){
									currentTime=System.currentTimeMillis();
									
									takePicture(currentTime);
								}else{
									Toast.makeText(mContext, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
								}
				            	
				            }  
				        })  
				        .setNegativeButton("相册", new DialogInterface.OnClickListener() {  
				            public void onClick(DialogInterface dialog, int which) {  
				            	
				            	if(Tools.getAvailaleSize()>50){
				            		selectPicture();
				            	}else{
				            		Toast.makeText(mContext, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
								}
				            }  
				        })  
				        .show(); 
					}
				});
				
			}
			if((Integer) view.getTag()==15 &&allSaveQuestionAnswer.getAnswers().size()>index){
				
				if(!allSaveQuestionAnswer.getAnswers().get(index).getAnswer().equals("")){
					EditText endContentEditText = (EditText) view.findViewById(R.id.endTaskContent);
					endContentEditText.setText(allSaveQuestionAnswer.getAnswers().get(index).getAnswer());
				}
				if(!allSaveQuestionAnswer.getAnswers().get(index).getImage().equals("")){
					final ImageView uploadImage = (ImageView) view.findViewById(R.id.upload_photo);//待上传的图片. 
					uploadImage.setVisibility(View.VISIBLE);

					String[] picNames =allSaveQuestionAnswer.getAnswers().get(index).getImage().split(";");
					String picturePath=SysCons.SAVE_PICTURES;//图片存放路径
					 Bitmap bimap=null;	
					 bimap=ImageUtil.getImageThumbnail(picturePath+picNames[picNames.length-1], Constant.thubWidth, Constant.thubHeight);

					uploadImage.setImageBitmap(bimap);
					
					final TextView textview = (TextView) view.findViewById(R.id.textview);
					textview.setText("已选择"+picNames.length+"张,"+"还可上传"+(Integer.parseInt(tasks.get(index).getUploadNum())-picNames.length)+"张");
				}
			}
			
			//扫码
			if((Integer) view.getTag()==16 && allSaveQuestionAnswer.getAnswers().size()>index
					&&!allSaveQuestionAnswer.getAnswers().get(index).getAnswer().equals("")){
				TextView codeTextView = (TextView) view.findViewById(R.id.twoCodeInfo);
				codeTextView.setText(allSaveQuestionAnswer.getAnswers().get(index).getAnswer());
			}
		
		}
		
		if(!tasks.get(0).getTitleMedia().equals("")){//加载图片
			ImageView taskPhotoImageView = (ImageView) list.get(0).findViewById(R.id.taskPhoto);//问题图
			taskPhotoImageView.setVisibility(View.VISIBLE);
			
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			File file=new File(path+SysCons.TITLE_IMAGE_PATH,tasks.get(0).getTitleMedia());
			
			if(file.exists()){						
				mFinalBitmap.display(taskPhotoImageView, path+SysCons.TITLE_IMAGE_PATH+tasks.get(0).getTitleMedia());
			}else{								
				mFinalBitmap.display(taskPhotoImageView, webUrl+tasks.get(0).getTitleMedia());
			}
		}
		questionViewPager.setFlipper(true);
		myViewPagerAdapter=new MyViewPagerAdapter(list);
		questionViewPager.setAdapter(myViewPagerAdapter);
		
		questionViewPager.setCurrentItem(questionNO);
		photo_number=0;
		limit_uploadimage_count=Integer.parseInt(tasks.get(questionNO).getUploadNum());
		questionViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				Log.d("setOnPageChangeListener", "滑动过了");
				if(upStatus.equals("0")){
					if(position>=questionNO&&!(position==questionNO)){
						next(position);//下一题
						photo_number=0;
						limit_uploadimage_count=Integer.parseInt(tasks.get(questionNO).getUploadNum());
						
					}else{
						questionViewPager.setCurrentItem(questionNO);
					}
				}else{
					
					if(position>=questionNO&&!(position==questionNO)){
						if(allSaveQuestionAnswer.getAnswers().size()<questionNO+1+1){
							photo_number=0;
							limit_uploadimage_count=Integer.parseInt(tasks.get(questionNO+1).getUploadNum());
						}else {
							if(allSaveQuestionAnswer.getAnswers().get(questionNO+1).getImage().equals("")){
								photo_number=0;						
							}else{
								photo_number=allSaveQuestionAnswer.getAnswers().get(questionNO+1).getImage().split(";").length;	
							}
							limit_uploadimage_count=Integer.parseInt(tasks.get(questionNO+1).getUploadNum())-photo_number;
						}
						next(position);//下一题
					}else{
						questionNO--;
						currentNO.setText(String.valueOf(questionNO+1));
						
						if(questionNO!=tasks.size()-1){
							endTaskButtonLayout.setVisibility(View.GONE);
						}
						if(allSaveQuestionAnswer.getAnswers().get(questionNO).getImage().equals("")){
							photo_number=0;						
						}else{
							photo_number=allSaveQuestionAnswer.getAnswers().get(questionNO).getImage().split(";").length;	
						}
						limit_uploadimage_count=Integer.parseInt(tasks.get(questionNO).getUploadNum())-photo_number;
					}
				}
				if(!tasks.get(questionNO).getTitleMedia().equals("")){//加载图片
					ImageView taskPhotoImageView = (ImageView) list.get(questionNO).findViewById(R.id.taskPhoto);//问题图
					taskPhotoImageView.setVisibility(View.VISIBLE);
					
					String path = Environment.getExternalStorageDirectory().getAbsolutePath();
					File file=new File(path+SysCons.TITLE_IMAGE_PATH,tasks.get(questionNO).getTitleMedia());
					if(file.exists()){						
						mFinalBitmap.display(taskPhotoImageView, path+SysCons.TITLE_IMAGE_PATH+tasks.get(questionNO).getTitleMedia());
					}else{								
						mFinalBitmap.display(taskPhotoImageView, webUrl+tasks.get(questionNO).getTitleMedia());
					}
				}
				if(tasks.get(questionNO).getVariables()!=null&&!tasks.get(questionNO).getVariables().equals("")){
					String js = LogicTool.getStringFormat(tasks.get(questionNO).getVariables(), 
							tasks, allSaveQuestionAnswer,tasks.get(questionNO).getLogic());
					Log.d("a", js);
					if(!js.equals("")){
						wv.loadUrl("javascript:get4Android("+js+")");
					}else{//如果答案未填，审题逻辑初始为false
						wv.loadUrl("javascript:get4Android(false)");
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	
	
}
