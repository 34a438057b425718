/*
 * Records a spoken piece through RecordAndDraw, which draws the live waveform on the SurfaceView
 * and drives the TimerView, and then hands the finished recording to UploadRecordActivity. The
 * RecordStateView state steers the flow through onClick: 0 before any recording, 1 while
 * recording, 2 once stopped or paused, 3 while playing back. Discarding a recording always goes
 * through one of two confirm dialogs, whose confirm listeners delete RecordAndDraw's amrFile and
 * reset the views. The playPause flag, cleared again by the player's completion listener, decides
 * whether Play restarts playback or resumes it.
 */
package com.garleria.student.ui.ask;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garleria.student.R;
import com.garleria.student.app.YiKaoApplication;
import com.garleria.student.support.RecordAndDraw;
import com.garleria.student.support.utils.DialogTools;
import com.garleria.student.support.utils.ToastUtil;
import com.garleria.student.ui.messagev7.CustomActionBarActivity;
import com.garleria.student.ui.view.RecordStateView;
import com.garleria.student.ui.view.TimeScaleView;
import com.garleria.student.ui.view.TimerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 录制音频Activity类(外层)
 * 
 */
public class AskRecordActivity extends CustomActionBarActivity implements View.OnClickListener{

	private RecordAndDraw recordAndDraw;
	private SurfaceView sfv;
	private TimerView timerView;
	private RecordStateView rsv;
	private TimeScaleView tsv;
	private View v_delete;
	
	private Dialog deleteDialog;
	private Dialog deleteDialog2;
	private Dialog showDialog;
	
	/**
	 * 8000 Hz, mono, 16-bit PCM are passed to the RecordAndDraw constructor, which comes to 8000 ×
	 * 2 = 16000 bytes of raw samples per second.
	 */
	private static final int frequency = 8000;
	private static final int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
	private static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Limits the permission check in onResume to the first resume.
	 */
	private boolean isFirst = true;
	
	/**
	 * Bound only when deleting amrFile fails, so whatever file RecordAndDraw later hands to
	 * onFinishRecord is deleted then.
	 */
	private RecordAndDraw.OnFinishRecordListener listener = new RecordAndDraw.OnFinishRecordListener() {

        @Override
        public void onFinishRecord(File file) {
            if(file!=null){
                System.out.println(file.getName());
                file.delete();
            }
        }
    }; 
    
    //取消按钮的监听
	View.OnClickListener cancelClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(showDialog !=null){
				showDialog.dismiss();
			}
		}
	};
	
	//点击按钮将录音删除，恢复到初始状态
	View.OnClickListener confirmToDeleteClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Returns to state 0 with the scale hidden, so the next press of the start button
			// records fresh instead of opening deleteDialog2.
			if(recordAndDraw.amrFile != null){
			    if(!recordAndDraw.amrFile.delete()){
			        //如果删除不成功绑定回调方法，
			        recordAndDraw.setOnRecordFinishListener(listener);
			    }
				timerView.clear();
				rsv.setState(0);
				tsv.setVisibility(View.INVISIBLE);
				recordAndDraw.clear();
				playPause = false;
				if(showDialog !=null){
					showDialog.dismiss();
				}
				
				v_delete.setVisibility(View.GONE);
			}
		}
	};
	
	//点击按钮，删除之前的录音，继续录音
	View.OnClickListener confirmToDeleteClickListener2 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Like the listener above, but it goes straight to state 1 and starts a new recording
			// once the old file is gone.
			if(recordAndDraw.amrFile != null){
			    if(!recordAndDraw.amrFile.delete()){
			        //如果删除不成功绑定回调方法，
			        recordAndDraw.setOnRecordFinishListener(listener);
			    }
				timerView.clear();
				rsv.setState(1);
				tsv.setVisibility(View.VISIBLE);
				tsv.start();
				timerView.setVisibility(View.VISIBLE);
				recordAndDraw.clear();
				recordAndDraw.start();
				playPause = false;
				if(showDialog !=null){
					showDialog.dismiss();
				}
				
				v_delete.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Cancel is added first and confirm second, in the same order as the button labels passed to
	 * DialogTools.getCustomerDialog.
	 */
	private List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
	private List<View.OnClickListener> listenerList2 = new ArrayList<View.OnClickListener>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this runs ahead of the
		// layout being set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_record);
		
		setFirstTitleVisible();
		setFirstTitle("");
		
		backImageButton.setImageResource(R.drawable.back_gray);
		
        line.setBackgroundColor(0xFF464646);
        actionBarParentView.setBackgroundColor(0xFF464646);
        
		listenerList.add(cancelClickListener);
		listenerList.add(confirmToDeleteClickListener);
		
		listenerList2.add(cancelClickListener);
		listenerList2.add(confirmToDeleteClickListener2);
		deleteDialog = DialogTools.getCustomerDialog(this, "确认删除", "确认后将删除该录音", new String[] {"取消","确认"}, listenerList);
		deleteDialog2 = DialogTools.getCustomerDialog(this, "确认删除", "继续录音将删除之前的录音", new String[] {"取消","确认"}, listenerList2);
		
		timerView = (TimerView) findViewById(R.id.tv_timer);
		tsv = (TimeScaleView) findViewById(R.id.tsv);
		rsv = (RecordStateView) findViewById(R.id.rsv);
		sfv = (SurfaceView) findViewById(R.id.sfv);
		v_delete = findViewById(R.id.v_delete);
		
		// 120000 ms is two minutes; at that limit recording stops and the state moves to 2, as if
		// pause had been pressed.
		timerView.setOnMaxTimeListener(new TimerView.onMaxTimeListener() {
			
			@Override
			public void timeOut() {
				rsv.setState(2);
				recordAndDraw.stop();
				ToastUtil.showToast(AskRecordActivity.this, "作品录制时间已满");
			}
		}, 120000);
		
		// Puts the waveform surface above the window with a translucent format, so undrawn pixels
		// let the layout behind show through.
		sfv.setZOrderOnTop(true);
		sfv.getHolder().setFormat(PixelFormat.TRANSLUCENT); 
		
		rsv.ib_start_record.setOnClickListener(this);
		rsv.ib_pause_record.setOnClickListener(this);
		rsv.ib_play.setOnClickListener(this);
		rsv.ib_play_pause.setOnClickListener(this);
		rsv.ib_ok.setOnClickListener(this);
		v_delete.setOnClickListener(this);
		
		recordAndDraw= new RecordAndDraw(this, frequency, channelConfiguration, audioEncoding, sfv, timerView);
		// Clearing playPause here makes the next Play call playAndDraw from the start rather than
		// playStart.
		recordAndDraw.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				playPause = false;
				recordAndDraw.endIndex = 0;
				recordAndDraw.redrawTimer.cancel();
				recordAndDraw.redrawBuf.clear();
				rsv.setState(2);
			}
		});

	}
	
	/**
	 * True only after a pause during playback; any delete or the end of playback sets it back to
	 * false.
	 */
	private boolean playPause = false;
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.v_delete: //删除按钮
			showDialog = deleteDialog;
			deleteDialog.show();
			break;
		case R.id.iv_start_record://开始录制
		    // In any state other than 0 a recording already exists, so starting again first asks
		    // in deleteDialog2 whether to discard it.
		    if(rsv.getState()==0){
		        tsv.setVisibility(View.VISIBLE);
	            tsv.start();
	            rsv.setState(1);
	            recordAndDraw.start();
	            v_delete.setVisibility(View.VISIBLE);
		    }else{
		        v_delete.setVisibility(View.VISIBLE);
		        showDialog = deleteDialog2;
		        deleteDialog2.show();
		    }
			break;
		case R.id.iv_pause_record://暂停录制
		    v_delete.setVisibility(View.VISIBLE);
			timerView.stop();
			tsv.stop();
			tsv.setVisibility(View.INVISIBLE);
			rsv.setState(2);
			recordAndDraw.stop();
			break;
		case R.id.iv_play:
			tsv.setVisibility(View.INVISIBLE);
			rsv.setState(3);
			if(!playPause){
				recordAndDraw.playAndDraw();
			}else{
				recordAndDraw.playStart();
			}
			break;
		case R.id.iv_play_pause:
			tsv.setVisibility(View.VISIBLE);
			rsv.setState(2);
			recordAndDraw.playPause();
			playPause = true;
			break;
		case R.id.iv_ok://录制完成后
			File file = new File(YiKaoApplication.GLOBAL_VOICE_PATH);
			System.out.println("file.size"+file.length());
			// 15*1000 = 15000 ms minimum; for example 14 s of audio only shows the toast and the
			// screen stays open.
			if(timerView.getMilliSecondTime()<15*1000){
				ToastUtil.showToast(this, "作品过短，请至少录制15秒钟的作品");
			}else{
				// Cleared before the upload screen opens; the recording's lengths from the timer
				// are passed along.
				recordAndDraw.clear(); //释放前先清空
				startActivity(UploadRecordActivity.newIntent(timerView.getFixedTime(),timerView.getSecondTime()));
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases RecordAndDraw's recorder and player when the screen is destroyed.
		recordAndDraw.release();
	}

	@Override
    protected void onResume() {
        System.out.println("onResume");
        super.onResume();
        // A stopped recording's waveform is redrawn with drawBackUp whenever the screen comes
        // back.
        if(rsv.getState()==2){
            recordAndDraw.drawBackUp();
        }
        if(isFirst){
            isFirst=false;
            // If the recording permission check fails on first display, a toast is shown and the
            // screen closes.
            if(recordAndDraw!=null && !recordAndDraw.checkPermission()){
                toast("录音权限被禁止");
                finish();
            }
        }
       
    }
    
}
