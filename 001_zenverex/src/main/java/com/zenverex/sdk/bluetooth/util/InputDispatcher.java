/*
 * Turns raw controller reports into listener callbacks. processData packs eight axis values into a
 * BluetoothCommand. It then either diffs the key array against the last state seen for that device
 * or, when touch data is present, hands everything to processTouchpad. processTouchpad picks a
 * mode from the touch array length: two-finger positions scaled onto the right stick, pointer
 * motion with delayed messages on a handler thread, or a touchpad split into button zones with an
 * optional replay of recent points after release. All state lives in static fields shared by every
 * call and device, and each notification runs as its own task per listener on a cached thread
 * pool, off the caller's thread and in no fixed order.
 */
package com.zenverex.sdk.bluetooth.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.task.TaskDispatcher;
import com.zenverex.sdk.bluetooth.entity.TouchPoint;
import com.xj.gamesir.sdk.bluetooth.ble.Gamesir;
import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager;
import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager.G5BtnID;
import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.bluetooth.model.TouchMultiEvent;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class InputDispatcher {

	/**
	 * Per device id, the last state sent for each key index: 1 after a down event, 0 after an up.
	 * SparseIntArray.get returns 0 for absent indices, so a key never seen counts as up and a
	 * first report of 0 sends nothing.
	 */
	private static SparseArray<SparseIntArray> keyStates = new SparseArray<SparseIntArray>();

	/**
	 * Zone index of the touchpad button held in the 4-value touch mode, or -1 when none; for a
	 * nail zone it survives release until the replay branch clears it.
	 */
	private static int touchpadKey = -1;
	/**
	 * True from the start of a zone press until the packet with both coordinates zero.
	 */
	private static boolean touchpadDown = false;
	
	private static ExecutorService executor = Executors.newCachedThreadPool();


	
    /**
     * Last coordinates sent as a move in the 4-value mode, so an unchanged sample emits no move;
     * both return to 0 on release.
     */
    private static int lastX = 0;

    private static int lastY = 0;
    
    /**
     * Runs on a named handler thread. What 0 and 1 send a zero-motion onMotionEx with device 0;
     * what 2 sends the same with 65280 as its first argument. The 3-value touch mode queues 1 and
     * 2 as timers after motion and after a nonzero first value.
     */
    private static Handler mouseUpHandler = new Handler(
            TaskDispatcher.getInstance().getHandlerThread("mouseUpEventHandler").getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                    case 0:
                    case 1:
                        notifyMotion(0, 0, 0, 0, 0);
                        break;
                    case 2:
                        notifyMotion(65280, 0, 0, 0, 0);
                        break;
                    default:
                        break;
                    }
                    return true;
                }
            });

    /**
     * Delay is in milliseconds; the handler does not merge repeats, so each call queues one more
     * message.
     */
    public static void sendMessageDelayed(int whichEvent, int delayTimes) {
        mouseUpHandler.sendEmptyMessageDelayed(whichEvent, delayTimes);
    }

    /**
     * Drops every pending message with that what, however many are queued.
     */
    public static void cancelMessages(int whichEvent) {
        mouseUpHandler.removeMessages(whichEvent);
    }
    
	/**
	 * Each callback runs on an executor thread, not on the thread that called processData, and
	 * callbacks for one listener may run concurrently.
	 */
	public interface InputListener {
		void onAxis(int deviceId, BluetoothCommand env);

		void onMotion(int deviceId,int x,int y,int action);
		
		void onMotionEx(int deviceId,int x,int y,int action,int touchtype);
		
		void onKeyDown2(int deviceId, KeyEvent event);
		
		void onKeyUp2(int deviceId, KeyEvent event);
	}
	
	/**
	 * Copy-on-write, so the notify loops iterate a snapshot while listeners are added or removed;
	 * the lock only makes the contains-then-add and contains-then-remove pairs atomic against each
	 * other.
	 */
	public static List<InputListener> listeners = new CopyOnWriteArrayList<InputListener>();
	
	/**
	 * Returns false for null or for a listener already present, and true when it was added.
	 */
	public static boolean addListener(InputListener listener) {
		if (listener == null) {
			return false;
		}
		synchronized(listeners) {
			if(!listeners.contains(listener)) {
				listeners.add(listener);
				return true;
			} else {
				return false;
			}
		}
	}

	public static void removeListener(InputListener listener) {
		if (listener == null) {
			return;
		}
		synchronized(listeners) {
	        if(listeners.contains(listener)) {
				listeners.remove(listener);
	        }
		}
	}
	
	/**
	 * Timestamped translated points of the current nail-zone press, oldest first, capped at the
	 * zone's nail count on insert.
	 */
	private static LinkedBlockingQueue<TouchPoint> touchHistory = 
        		new LinkedBlockingQueue<TouchPoint>() {};
	/**
	 * Filled from touchHistory oldest first and popped newest first, so the replay runs backwards
	 * in time.
	 */
	private static Stack<TouchPoint> nailStack = new Stack<TouchPoint>(); 
	private static G5TouchBtnsManager btnsManager = new G5TouchBtnsManager();
	
	/**
	 * Press flags for the two fingers of the 6-value mode, used to choose down (0) or move (2) for
	 * each point.
	 */
	private static boolean firstKeyDown = false;
	private static boolean secondKeyDown = false;
	private static boolean active = false;
	private static int lastKeyCode = -1;
	private static int lastKeyIndex = -1;
	/**
	 * Uptime of the most recent point added to touchHistory; replay ages are measured from it, not
	 * from the release time.
	 */
	private static long lastEventTime;
	private static long nailStartTime = -1;
	/**
	 * axes needs at least eight values when not null. Touch packets go to processTouchpad with the
	 * id from IdAllocator. Plain packets dispatch keys under that id but send axes under the
	 * command's device index, which comes from resolveDeviceIndex.
	 */
	public static void processData(int[] keyCodes, float[] axes,int[] touchData, int deviceId, String model) {
		Logger.info(InputDispatcher.class.getSimpleName(),"Process: gamepadindex:"+deviceId);
		if (axes != null) {
			Logger.debug(InputDispatcher.class.getSimpleName(), "x"+axes[0]+";y"+axes[1]);
		}
        BluetoothCommand env = null;
        if (axes != null) {
            env = new BluetoothCommand();
            env.setX(axes[0]);
            env.setY(axes[1]);
            env.setZ(axes[2]);
            env.setRz(axes[3]);
            env.setLTrigger(axes[4]);
            env.setRTrigger(axes[5]);
            env.setHatX(axes[6]);
            env.setHatY(axes[7]);
            env.setDeviceIndex(resolveDeviceIndex(model));
        }
        
		if(touchData != null){
		
			// processTouchpad writes stick values into env in the 6- and 4-value modes, so touch
			// packets are expected to come with axes.
			processTouchpad(touchData,keyCodes, IdAllocator.acquire(deviceId), env);

		}else{
			
			// dispatch key codes
            dispatchKeyStates(keyCodes, IdAllocator.acquire(deviceId));
			
			// dispatch axes
			if(env != null) {
			    notifyAxis(env.getDeviceIndex(), env);
			}
		}

	}
    public static void setTouchBtnsManager(G5TouchBtnsManager manager){
    	btnsManager = manager;
    }
	/**
	 * Picks a mode by touchData length; any other length reaches only the final axis notification.
	 * The 3-value mode reads keyCodes[166], so there the array must hold at least 167 entries.
	 */
	private static void processTouchpad(int[] touchData, int[] keyCodes, int deviceId,BluetoothCommand env) {
		
		// 6-value mode: [0] and [3] are finger flags, and [1],[2] and [4],[5] their positions.
		// Actions follow the MotionEvent numbering: 0 down, 2 move, 1 up.
		if(touchData.length==6){
			TouchMultiEvent me = new TouchMultiEvent();
            // A packet whose first flag and first position are all zero is dropped before any
            // notification, including the final axis one.
            if(touchData[0] == 0 && touchData[1] == 0 && touchData[2] == 0){
              return ;
            }
            
            if(touchData[0] == 1){
                if(firstKeyDown){
                    me.addPoint(2,touchData[1],touchData[2]); 
                }else{
                    firstKeyDown = true;
                    me.addPoint(0,touchData[1],touchData[2]); 
                }
                // The second finger is read only while the first is down; when the first lifts, a
                // held second finger is released with it.
                if(touchData[3] == 1){
                    if(secondKeyDown){
                        me.addPoint(2,touchData[4],touchData[5]); 
                    }else{
                        secondKeyDown = true;
                        me.addPoint(0,touchData[4],touchData[5]); 
                    }
                }
            }else if(touchData[0] == 0){
                firstKeyDown = false;
                me.addPoint(1,touchData[1],touchData[2]);
                if(secondKeyDown){
                    secondKeyDown = false;
                    me.addPoint(1,touchData[4],touchData[5]);
                } 
            }
	        int firstAction = me.getAction(0);
	        
	        // The first point's position divided by 256 becomes Z/Rz, clamped to -1..1: x 128
	        // gives 0.5, x 512 gives 2 and is clamped to 1, and x -300 gives about -1.17 and
	        // becomes -1. A lift zeroes both.
	        if(firstAction == 1){
	             env.setZ(0.0f);
	             env.setRz(0.0f);
	        }else{
	            env.setZ(Math.abs(me.getX(0)/256f) > 1 ? 
	                    ((me.getX(0)/256f > 0 ? 1f : -1f)) : me.getX(0)/256f);

	            env.setRz(Math.abs(me.getY(0)/256f) > 1 ? 
	                    ((me.getY(0)/256f > 0 ? 1f : -1f)) : me.getY(0)/256f);
	            
	        }
	        Logger.error("dvc", "dvctouch:"+ (Math.abs(me.getX(0)/256f) > ((me.getX(0)/256f > 0 ? 1f : -1f)) ?  
                    1f : me.getX(0)/256f));
            Logger.error("dvc", "dvctouch:"+ (Math.abs(me.getY(0)/256f) > ((me.getY(0)/256f > 0 ? 1f : -1f)) ?  
                    1f : me.getY(0)/256f));
            Logger.error("dvc", "dvctouch:"+me.toString());
        
		}else if(touchData.length == 3){
			
			// Message 1 is removed only by a packet that moves, but it is requeued after every
			// packet. A zero-motion callback therefore fires 1000 ms after the last moving packet,
			// plus one for each non-moving packet since.
			if(touchData[1]!=0 || touchData[2]!=0){
				cancelMessages(1);
			}
			
			// Each nonzero [0] removes the pending message 2 and queues a fresh one 200 ms later.
			if(touchData[0]!=0){
				cancelMessages(2);
			}

			dispatchKeyStates(keyCodes, deviceId);
			
			// An all-zero packet sends no motion and leaves reporting the stop to the delayed
			// messages.
			if(touchData[1]!=0 || touchData[2]!=0 || touchData[0]!=0){
				notifyMotion(deviceId,touchData[1],touchData[2],touchData[0],keyCodes[166]);
			}
			
	        sendMessageDelayed(1, 1000);

			if(touchData[0]!=0){
				sendMessageDelayed(2, 200);
			}

		}else if(touchData.length == 4){

			if (btnsManager == null){
				btnsManager = new G5TouchBtnsManager();
			}
	        // A press starts only on a nonzero position; a zone that needs the flag waits for [3]
	        // equal to 1, while other zones start on contact. Starting a press records the zone,
	        // clears the previous press's history and sends down (0).
	        if(!touchpadDown){
            	int key = Gamesir.touchpadTouchPoint(touchData[1], touchData[2]);
            	boolean needDown = btnsManager.isNeedDown(G5BtnID.valueOf(key));
            	if(touchData[1]!=0 && touchData[2]!=0){
            	 if((!needDown) || (needDown && touchData[3] == 1)){
            	touchpadKey = key;
                touchpadDown = true;
                Logger.debug(InputDispatcher.class.getSimpleName(), "touchpad_down = "+touchpadDown+";  touchpad_key"+touchpadKey);
                Logger.debug(InputDispatcher.class.getSimpleName(), "触摸第一个点");
                Gamesir.setNowPressedButtonIndex(touchpadKey + 1);
                Gamesir.setFirstPoint(touchData[1], touchData[2]); // mark first point
                btnsManager.apply(G5BtnID.valueOf(touchpadKey));
                touchHistory.clear();
                nailStack.clear();
    			notifyMotion(deviceId,touchData[1],touchData[2],0);
	        }
	    }
	}
        	else if(touchData[1]!=0 && touchData[2]!=0){
        		if (lastX != touchData[1] || lastY != touchData[2]){
        			lastX = touchData[1];
        			lastY = touchData[2];
        			notifyMotion(deviceId,touchData[1],touchData[2],2);
        		}
            }
            // On release, up (1) goes out only if a press was active. A nail zone keeps
            // touchpadKey so that the replay branch below runs in this same call.
            if(touchData[1] == 0 && touchData[2] == 0){
                Logger.debug(InputDispatcher.class.getSimpleName(), "触摸弹起");
                if (touchpadDown){
                	lastX=0;
                	lastY=0;
        			notifyMotion(deviceId,touchData[1],touchData[2],1);
        			
                }
                Gamesir.resetIgnoredStatus(); // remove ignored points information
                Gamesir.resetNowPressedStatus(); // reset now pressed button index
                if(!btnsManager.isIsnail(G5BtnID.valueOf(touchpadKey)))
                	touchpadKey = -1; // reset touchpad touch status
                touchpadDown = false;
                nailStartTime = -1;
            }

	        // With no zone held, the position drives the stick directly through translatePoint
	        // with key -1, and the method returns here without the final axis notification.
	        if(touchpadKey == -1){
	             if(touchData[1] != 0 || touchData[2] != 0){
	                 float[] xy = Gamesir.translatePoint(touchData[1], touchData[2], -1);
	                 env.setZ(xy[0]);
	                 env.setRz(xy[1]);
	             }else{
	                 env.setZ(0.0f);
	                 env.setRz(0.0f);
	             }
	             notifyAxis(env.getDeviceIndex(), env);
      		    dispatchKeyStates(keyCodes, deviceId);
	             return ;
	        }
		        Logger.debug(InputDispatcher.class.getSimpleName(), "touchpad_key:"+touchpadKey+"Touch_data[0]:"+touchData[0]);
		        // True only right after a nail-zone release. The loop bound is the size read once,
		        // so take never waits on an empty queue. Points younger than the zone's nail time,
		        // measured from the last stored point, are replayed newest first. With nail time
		        // 100 and points at 1000, 1050 and 1120, the ages 120, 70 and 0 keep the last two,
		        // sent as 1120 then 1050.
		        if ((btnsManager.isIsnail(G5BtnID.valueOf(touchpadKey)))&&(!touchpadDown)){
		        	int nailTime = btnsManager.getNailtime(G5BtnID.valueOf(touchpadKey));
	                Logger.debug(InputDispatcher.class.getSimpleName(), "isLast()&&!touchpad_down");
	                for(int i = 0, n = touchHistory.size(); i < n; i++){
	                	Logger.debug(InputDispatcher.class.getSimpleName(), "getLastNum i="+i);
	                	try {
							TouchPoint temp = touchHistory.take();
		                	Logger.debug(InputDispatcher.class.getSimpleName(), "data[0]:"+temp.x+" data[1]:"+temp.y);
		                	Logger.debug(InputDispatcher.class.getSimpleName(), "time:"+(lastEventTime - temp.time));
		                	if((lastEventTime - temp.time) < nailTime){
		                		nailStack.push(temp);
			                	Logger.debug(InputDispatcher.class.getSimpleName(), "push ok");
		                	}
						} catch (InterruptedException e) {
			                Logger.debug(InputDispatcher.class.getSimpleName(), "InterruptedException:"+e.getMessage());
							e.printStackTrace();
						}
	                }
	                for(int i = 0, n = nailStack.size(); i < n; i++){
	                    TouchPoint temp = nailStack.pop();
	                	Logger.debug(InputDispatcher.class.getSimpleName(), "data[0]:"+temp.x+" data[1]:"+temp.y);
                        env.setZ(temp.x);
                        env.setRz(temp.y);
                        // each replayed point goes out in its own command: the listeners read it later on pool threads
                        BluetoothCommand point = new BluetoothCommand();
                        point.setX(env.getX());
                        point.setY(env.getY());
                        point.setZ(env.getZ());
                        point.setRz(env.getRz());
                        point.setLTrigger(env.getLTrigger());
                        point.setRTrigger(env.getRTrigger());
                        point.setHatX(env.getHatX());
                        point.setHatY(env.getHatY());
                        point.setDeviceIndex(env.getDeviceIndex());
                        notifyAxis(point.getDeviceIndex(), point);
	                }
	                // Clearing the zone's key slot lets dispatchKeyStates send its up event, and
	                // setting touchpadKey to -1 ends the nail state.
	                keyCodes[normalizeTouchKey(touchpadKey)] = 0;
	                touchpadKey = -1;
	                touchpadDown = false;
		        }
		        else{
		            // For other zones the key slot mirrors contact: 1 while the position is
		            // nonzero, 0 on release.
		            int keyState = ((touchData[1] == 0 && touchData[2] == 0) ? 0 : 1);
	                Logger.debug(InputDispatcher.class.getSimpleName(), "Key_code[touchpad_key] = Touch_data[0];"+"x="+keyState);
		            keyCodes[normalizeTouchKey(touchpadKey)] = keyState;
		        }
		        dispatchKeyStates(keyCodes, deviceId);
		        // Stick output for a zone starts only once Gamesir reports the touch outside its
		        // ignored area; until then Z/Rz stay zero.
		        if(touchpadDown && Gamesir.isMoveOutIgnoredArea(touchData[1], touchData[2])){
	                Logger.debug(InputDispatcher.class.getSimpleName(), "开始触摸");
		            int key = touchpadKey;
		            if(key != -1){
                        float[] xy = Gamesir.translatePoint(touchData[1], touchData[2], key);
          		         if (btnsManager.isIsnail(G5BtnID.valueOf(touchpadKey))){
		            	int nailCount = btnsManager.getNailcount(G5BtnID.valueOf(touchpadKey));
		            	// Before each insert the history is trimmed to at most nailCount points:
		            	// with a count of 3 and 3 stored, the oldest is dropped and the new one is
		            	// added.
		            	if(touchHistory.size() >= nailCount){
		                	try {
								touchHistory.take();
				                Logger.debug(InputDispatcher.class.getSimpleName(), "出列");
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
		            	}
		            	lastEventTime = SystemClock.uptimeMillis();
		            	touchHistory.add(new TouchPoint(xy[0],xy[1],lastEventTime));
		            	Logger.debug(InputDispatcher.class.getSimpleName(), "now_time"+lastEventTime+"xy[0]="+xy[0]+"xy[1]="+xy[1]);
		            
		            }
                        env.setZ(xy[0]);
                        env.setRz(xy[1]);
		            }
		        }else{
                    env.setZ(0.0f);
                    env.setRz(0.0f);
		        }
			}

        // Shared exit for the 6- and 3-value modes and for zone presses: a zero position forces
        // Z/Rz to 0 before the axes are sent.
        if(env != null){
        	if(touchData[1] == 0 && touchData[2] == 0){
            env.setZ(0.0f);
            env.setRz(0.0f);
        	}
        	notifyAxis(env.getDeviceIndex(), env);
        }
	}

	/**
	 * The model string is not consulted; the result is whatever DeviceModel.gamepadType holds at
	 * call time.
	 */
	private static int resolveDeviceIndex(String model) {
		return DeviceModel.gamepadType;
	}
	
	/**
	 * A/B/X/Y zones keep their index as the key slot, E1 to E6 zones move 33 slots up, and any
	 * other value passes through unchanged.
	 */
	private static int normalizeTouchKey(int keyIndex){
		int ret = keyIndex;
		switch(G5BtnID.valueOf(keyIndex)){
			case TouchpadTouchA:
			case TouchpadTouchB:
			case TouchpadTouchX:
			case TouchpadTouchY:
				break;
				
			case TouchpadTouchE1:
			case TouchpadTouchE2:
			case TouchpadTouchE3:
			case TouchpadTouchE4:
			case TouchpadTouchE5:
			case TouchpadTouchE6:
				ret = keyIndex + 33;
				break;
				default:
					break;
		}
		return ret;
	}
	
	/**
	 * Edge-triggered: an event is sent only when an index's state changes, so repeating the same
	 * array sends nothing. For example, [1,0] sends A down, a second [1,0] sends nothing, and then
	 * [0,0] sends A up. Index 172 is never dispatched, and any value other than 1 counts as up.
	 */
	public static void dispatchKeyStates(int[] processedStates, int deviceId) {
		
		if(keyStates.get(deviceId) == null){
			keyStates.put(deviceId, new SparseIntArray());
		}
		for (int i = 0, len = processedStates.length; i < len;i++ ) {
			if (i == 172) continue;

			if(processedStates[i] == 1){ //  key Down
				if(keyStates.get(deviceId).get(i) != 1){
					dispatchKeyEvent(KeyEvent.ACTION_DOWN, toKeyCode(i),deviceId);
					keyStates.get(deviceId).put(i, 1);
				}
			}else{
				if(keyStates.get(deviceId).get(i) != 0){
					dispatchKeyEvent(KeyEvent.ACTION_UP, toKeyCode(i),deviceId);
					keyStates.get(deviceId).put(i, 0);
				}
			}

		}
	}
	
    /**
     * The KeyEvent carries only the action and key code; the device id travels beside it in the
     * callback.
     */
    public static void dispatchKeyEvent(int action, 
            int keyCode, int deviceId){
        
        KeyEvent event = new KeyEvent(action, keyCode);
        
        if(action == KeyEvent.ACTION_DOWN){
            notifyKeyDown(deviceId, event);
        } else {
            notifyKeyUp(deviceId, event);
        }
    }
		
	
	/**
	 * One pool task per listener per event. Because the pool may run tasks at once, a listener can
	 * see a key up before the matching key down.
	 */
	public static void notifyKeyDown(final int deviceIndex, final KeyEvent event) {
		
		for(final InputListener listener : listeners) {
			
			executor.execute(new Runnable() {

				@Override
				public void run() {

					listener.onKeyDown2(deviceIndex, event);
				};

			});
		}
	}

	public static void notifyKeyUp(final int deviceIndex, final KeyEvent event) {
		
		for(final InputListener listener : listeners) {
			
			executor.execute(new Runnable() {

				@Override
				public void run() {

					listener.onKeyUp2(deviceIndex, event);
				};

			});
		}		
	}
	
    /**
     * Every listener receives the same command instance, so a listener that changes it affects
     * what the others read.
     */
    public static void notifyAxis(final int deviceIndex, final BluetoothCommand env) {
		for (final InputListener listener : listeners) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					listener.onAxis(deviceIndex, env);
				};
			});
		}
    }

   
	/**
	 * The four-argument form goes to onMotion and is used by the 4-value touch mode; the
	 * five-argument form goes to onMotionEx.
	 */
	public static void notifyMotion(final int deviceIndex,final int x,final int y,final int action){
		for(final InputListener listener : listeners){
			 executor.execute(new Runnable() {
					@Override
					public void run() {
						listener.onMotion(deviceIndex,x,y,action);
					}
				});
		}
	}
	
	public static void notifyMotion(final int deviceIndex,final int x,final int y,final int action,final int touctype){
		for(final InputListener listener : listeners){
			 executor.execute(new Runnable() {
					@Override
					public void run() {
						listener.onMotionEx(deviceIndex,x,y,action,touctype);
					}
				});
		}
	}

    public static void reset(int deviceId){

    }

    /**
     * Indices 167 to 171 return the index times 1000, so 169 gives 169000, outside the KeyEvent
     * constants. Some cases return literal numbers instead of named constants. Indices with no
     * case, such as 17 to 20 or 43 to 100, fall back to KEYCODE_BUTTON_A and cannot be told apart
     * from index 0.
     */
    public static int toKeyCode(int index) {
	    if (index > 166 && index < 172) {
	        return index * 1000;
	    }
		switch(index) {
        case 0:   return KeyEvent.KEYCODE_BUTTON_A;
        case 1:   return KeyEvent.KEYCODE_BUTTON_B;
        case 2:   return KeyEvent.KEYCODE_BUTTON_X;
        case 3:   return KeyEvent.KEYCODE_BUTTON_Y;
        case 4:   return KeyEvent.KEYCODE_BUTTON_L1;
        case 5:   return KeyEvent.KEYCODE_BUTTON_R1;
        case 6:   return KeyEvent.KEYCODE_BUTTON_L2;
        case 7:   return KeyEvent.KEYCODE_BUTTON_R2;
        case 8:   return KeyEvent.KEYCODE_BUTTON_SELECT;
        case 9:   return KeyEvent.KEYCODE_BUTTON_START;
        case 10:  return KeyEvent.KEYCODE_DPAD_UP;
        case 11:  return KeyEvent.KEYCODE_DPAD_DOWN;
        case 12:  return KeyEvent.KEYCODE_DPAD_LEFT;
        case 13:  return KeyEvent.KEYCODE_DPAD_RIGHT;
        case 14:  return KeyEvent.KEYCODE_BUTTON_THUMBL;
        case 15:  return KeyEvent.KEYCODE_BUTTON_THUMBR;
        case 16:  return KeyEvent.KEYCODE_HOME;
        case 21:  return KeyEvent.KEYCODE_BUTTON_1;
        case 22:  return KeyEvent.KEYCODE_BUTTON_2;
        case 23:  return KeyEvent.KEYCODE_BUTTON_3;
        case 24:  return KeyEvent.KEYCODE_BUTTON_4;
        case 25:  return KeyEvent.KEYCODE_BUTTON_5;
        case 26:  return KeyEvent.KEYCODE_BUTTON_6;
        case 27:  return KeyEvent.KEYCODE_BUTTON_7;
        case 28:  return KeyEvent.KEYCODE_BUTTON_8;
        case 29:  return KeyEvent.KEYCODE_BUTTON_9;
        case 30:  return KeyEvent.KEYCODE_BUTTON_10;
        case 31:  return KeyEvent.KEYCODE_BUTTON_11;
        case 32:  return KeyEvent.KEYCODE_BUTTON_12;
        case 33:  return KeyEvent.KEYCODE_BUTTON_13;
        case 34:  return KeyEvent.KEYCODE_BUTTON_14;
        case 35:  return KeyEvent.KEYCODE_BUTTON_15;
        case 36:  return KeyEvent.KEYCODE_BUTTON_16;
        case 37:  return KeyEvent.KEYCODE_NUMPAD_1;
        case 38:  return KeyEvent.KEYCODE_NUMPAD_2;
        case 39:  return KeyEvent.KEYCODE_NUMPAD_3;
        case 40:  return KeyEvent.KEYCODE_NUMPAD_4;
        case 41:  return KeyEvent.KEYCODE_NUMPAD_5;
        case 42:  return KeyEvent.KEYCODE_NUMPAD_6;
        case 101: return KeyEvent.KEYCODE_ESCAPE;
        case 102: return KeyEvent.KEYCODE_F1;
        case 103: return KeyEvent.KEYCODE_F2;
        case 104: return KeyEvent.KEYCODE_F3;
        case 105: return KeyEvent.KEYCODE_F4;
        case 106: return KeyEvent.KEYCODE_F5;
        case 107: return KeyEvent.KEYCODE_F6;
        case 108: return KeyEvent.KEYCODE_F7;
        case 109: return KeyEvent.KEYCODE_F8;
        case 110: return KeyEvent.KEYCODE_F9;
        case 111: return KeyEvent.KEYCODE_F10;
        case 112: return KeyEvent.KEYCODE_F11;
        case 113: return KeyEvent.KEYCODE_F12;
        case 114: return 370;
        case 115: return KeyEvent.KEYCODE_SCROLL_LOCK;
        case 116: return KeyEvent.KEYCODE_BREAK;
        case 117: return KeyEvent.KEYCODE_GRAVE;
        case 118: return KeyEvent.KEYCODE_MINUS;
        case 119: return KeyEvent.KEYCODE_DEL;
        case 120: return KeyEvent.KEYCODE_INSERT;
        case 121: return 374;
        case 122: return KeyEvent.KEYCODE_PAGE_UP;
        case 123: return KeyEvent.KEYCODE_NUM_LOCK;
        case 124: return KeyEvent.KEYCODE_NUMPAD_DIVIDE;
        case 125: return KeyEvent.KEYCODE_NUMPAD_MULTIPLY;
        case 126: return KeyEvent.KEYCODE_NUMPAD_SUBTRACT;
        case 127: return KeyEvent.KEYCODE_NUMPAD_ADD;
        case 128: return KeyEvent.KEYCODE_T;
        case 129: return KeyEvent.KEYCODE_Y;
        case 130: return KeyEvent.KEYCODE_U;
        case 131: return KeyEvent.KEYCODE_I;
        case 132: return KeyEvent.KEYCODE_O;
        case 133: return KeyEvent.KEYCODE_P;
        case 134: return KeyEvent.KEYCODE_LEFT_BRACKET;
        case 135: return KeyEvent.KEYCODE_RIGHT_BRACKET;
        case 136: return KeyEvent.KEYCODE_FORWARD_DEL;
        case 137: return KeyEvent.KEYCODE_MOVE_END;
        case 138: return KeyEvent.KEYCODE_PAGE_DOWN;
        case 139: return KeyEvent.KEYCODE_CAPS_LOCK;
        case 140: return KeyEvent.KEYCODE_H;
        case 141: return KeyEvent.KEYCODE_J;
        case 142: return KeyEvent.KEYCODE_K;
        case 143: return KeyEvent.KEYCODE_L;
        case 144: return KeyEvent.KEYCODE_BACKSLASH;
        case 145: return KeyEvent.KEYCODE_SEMICOLON;
        case 146: return KeyEvent.KEYCODE_APOSTROPHE;
        case 147: return KeyEvent.KEYCODE_ENTER;
        case 148: return KeyEvent.KEYCODE_V;
        case 149: return KeyEvent.KEYCODE_B;
        case 150: return KeyEvent.KEYCODE_N;
        case 151: return KeyEvent.KEYCODE_COMMA;
        case 152: return KeyEvent.KEYCODE_PERIOD;
        case 153: return KeyEvent.KEYCODE_SLASH;
        case 154: return 382;
        case 155: return 381;
        case 156: return 380;
        case 157: return 379;
        case 158: return KeyEvent.KEYCODE_NUMPAD_DOT;
        case 159: return 401;
        case 160: return KeyEvent.KEYCODE_MOVE_HOME;
        case 161: return KeyEvent.KEYCODE_6;
        case 162: return KeyEvent.KEYCODE_7;
        case 163: return KeyEvent.KEYCODE_8;
        case 164: return KeyEvent.KEYCODE_9;
        case 165: return KeyEvent.KEYCODE_0;
        case 166: return 273;
		}

		return KeyEvent.KEYCODE_BUTTON_A;
	} 

}
