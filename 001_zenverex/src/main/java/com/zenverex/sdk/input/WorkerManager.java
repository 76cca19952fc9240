package com.zenverex.sdk.input;

import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.input.listener.KeyEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The workers (editor, presenters) that the injection service hands every pad event to. */
public class WorkerManager {

    private static WorkerManager instance;
    private final List<KeyEventListener> workers = new CopyOnWriteArrayList<>();

    public static synchronized WorkerManager getInstance() {
        if (instance == null) {
            instance = new WorkerManager();
        }
        return instance;
    }

    public void addWorker(KeyEventListener worker) {
        if (worker != null && !workers.contains(worker)) {
            workers.add(worker);
        }
    }

    public void removeWorker(KeyEventListener worker) {
        workers.remove(worker);
    }

    public void clearWorkers() {
        workers.clear();
    }

    public List<KeyEventListener> getWorkers() {
        return workers;
    }

    public void dispatchKey(int action, int keyCode) {
        for (KeyEventListener worker : workers) {
            worker.onKey(action, keyCode);
        }
    }

    public void dispatchAxis(BluetoothCommand command) {
        for (KeyEventListener worker : workers) {
            worker.onCommand(command);
        }
    }

    public void dispatchStick(int state, int x, int y) {
        for (KeyEventListener worker : workers) {
            worker.onMotion(state, x, y);
        }
    }

    public void dispatchMouse(int deviceId, int x, int y, int state) {
        for (KeyEventListener worker : workers) {
            worker.onMouse(x, y, state, deviceId);
        }
    }
}
