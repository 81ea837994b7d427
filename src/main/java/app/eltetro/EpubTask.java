/*
 * Base for download tasks that gives each task a type and key, logs its state changes and results
 * under the VALVIVIO tag, and reports failures to observers as a JSON object holding the task's
 * description, key and reason. Cloning goes through copyTask, which returns the superclass clone
 * cast to EpubTask.
 */
package app.eltetro;

import com.torbedor.iReader.tools.LOG;

import app.task.Task;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EpubTask extends Task {  
	
	protected abstract int getTaskType();
	
    protected abstract String getTaskKey();

    @Override
    public Object clone() throws CloneNotSupportedException { 
    	return this.copyTask();
    } 

    protected void reportFailure(Object data) {
    	// The task is marked changed before observers hear of the failure, so observers
    	// are told at all.
    	setChanged();
    	// The reason is put as given; a JSONException from put is printed and the partly filled
    	// object is still sent.
    	JSONObject info = new JSONObject();
    	try {
			info.put("task", toString());
			info.put("taskKey", this.getTaskKey());
			info.put("reason", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	notifyObservers(false, info);
    }
    
    @Override
    public void notifyObservers(boolean success, Object data) {
    	// Observers run before the log line, so the finish log follows their callbacks.
    	super.notifyObservers(success, data);
    	
    	if(success) {
    		LOG.D("VALVIVIO", "finish task " + this.toString() + " success ,taskKey=" + this.getTaskKey());
    	} else {
    		LOG.E("VALVIVIO", "finish task " + this.toString() + " fail ,taskKey=" + this.getTaskKey());
    	}
    }
    
	@Override
	public void markRunning() {
		super.markRunning();
		 LOG.D("VALVIVIO", "execute task " + this.toString() + ", taskKey=" + this.getTaskKey());
	}

	@Override
	public void markFailed() {
		super.markFailed();
		LOG.E("VALVIVIO", "cancel task " + this.toString() + ", taskKey=" + this.getTaskKey());
	}
	
	@Override
	public void markDone() {
		super.markDone();
		LOG.E("VALVIVIO", "pause task " + this.toString() + " ,taskKey=" + this.getTaskKey());
	}
	
	@Override
	public void resume() {
		super.resume();
		LOG.D("VALVIVIO", "resume task " + this.toString() + " ,taskKey=" + this.getTaskKey());
	}
	
	@Override
	public String toString() {
		// Gives a short form of simple class name plus hex hash code, which every log line here
		// uses to tell tasks apart.
		return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
	}
    
    /**
     * 拷贝一个任务，并且尽量保留当前任务的数据
     */
    public EpubTask copyTask() throws CloneNotSupportedException {
    	return (EpubTask) super.clone();
    }
}
