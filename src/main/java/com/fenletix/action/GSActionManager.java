/*
 * Adapts the host SDK's IAction callbacks to ActionManager. Constructing the adapter starts
 * reporting with the SDK's context, and each callback then forwards to the matching ActionManager
 * method. The isSuccess flags and the user, role, product and buy objects are not passed on. task
 * and delayInitSDK do nothing.
 */
package com.fenletix.action;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.ActionParams;
import com.gs.sdk.plugin.api.IAction;

import java.util.HashMap;
import java.util.Map;

public class GSActionManager implements IAction {

    /**
     * The host SDK's getContext() result is passed straight to initV2.
     */
    public GSActionManager(){
        ActionManager.getInstance().initV2(FENLETIX.getInstance().getContext());
    }
    @Override
    public void register(boolean isSuccess, ActionParams.User user) {
        ActionManager.getInstance().register();
    }

    @Override
    public void login(boolean isSuccess, ActionParams.User user) {
        // An empty name selects ActionManager's default, so this reports "login".
        ActionManager.getInstance().login("", new HashMap<>());
    }

    @Override
    public void createRole(boolean isSuccess, ActionParams.Role role) {
        ActionManager.getInstance().createRole();
    }

    @Override
    public void enterGame(boolean isSuccess, ActionParams.Role role) {
        ActionManager.getInstance().enterGame();
    }

    @Override
    public void levelUp(boolean isSuccess, ActionParams.Role role) {
        ActionManager.getInstance().levelUp();
    }

    @Override
    public void purchase(boolean isSuccess, ActionParams.Role role, ActionParams.Product product) {
        // Reports a purchase named "ticket"; product details are dropped.
        ActionManager.getInstance().purchase("", new HashMap<>());
    }

    @Override
    public void task(boolean isSuccess, ActionParams.Role role, ActionParams.Task task) {

    }

    @Override
    public void buy(boolean isSuccess, ActionParams.Role role, ActionParams.Buy buy) {
        // buy maps to createOrder, so it reports type pay and name pay.
        ActionManager.getInstance().createOrder("", new HashMap<>());
    }

    @Override
    public void eventCustomer(boolean isSuccess, ActionParams actionParams) {
        // A missing or empty custom map produces no event.
        if(actionParams.getCustome() != null && !actionParams.getCustome().isEmpty()){
            ActionManager.getInstance().eventCustomer(actionParams.getCustome());
        }
    }

    @Override
    public void eventCrash(int category, String name, String errorMessage, String stackTrace) {

        // Category and name are dropped; only the message and stack are reported.
        ActionManager.getInstance().eventCrash(errorMessage,stackTrace);
    }

    @Override
    public void channelEvent(String eventType, String eventName, Map<String, Object> map) {

        ActionManager.getInstance().channelEvent(eventType, eventName, map);

    }


    @Override
    public void delayInitSDK() {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Returns false for every method name.
        return false;
    }
}
