/*
 * Maps key codes to KeyBinding objects and routes press and release events to them, with a
 * one-shot rebind mode. After rebindOnNextKeyPress, the next press assigns that key to the marked
 * binding instead of firing it. At most one binding is marked at a time, and marking another
 * binding unmarks the previous one. tick forwards to every registered binding.
 */
package me.jallerex.snuviengine.api;

import java.util.HashMap;

public final class Keys {
    
    private final HashMap<Integer, KeyBinding> bindings = new HashMap<>();
    private KeyBinding rebind = null;

    protected Keys() {}

    public KeyBinding register(int key) {
        // A duplicate registration returns null instead of replacing the existing binding.
        if (this.bindings.containsKey(key)) {
            return null;
        }
        
        KeyBinding binding = new KeyBinding(key);
        this.bindings.put(key, binding);
        return binding;
    }

    public void rebindOnNextKeyPress(KeyBinding binding) {
        if (this.rebind != null) {
            this.rebind.setIsRebinding(false);
        }
        this.rebind = binding;
        if (binding != null) {
            binding.setIsRebinding(true);
        }
    }
    
    public void rebind(KeyBinding binding, int key) {
        if (this.bindings.get(binding.getKey()) == binding) {
            this.bindings.remove(binding.getKey()); // remove the old mapping if it still points to this binding
        }
        
        binding.setKey(key);
        this.bindings.put(key, binding);
    }
    
    protected void press(int key) {
        if(this.isRebinding()) {
            this.rebindMarkedBinding(key);
            return;
        }
        
        KeyBinding binding = this.bindings.get(key);
        if (binding != null) {
            binding.onKeyDownEvent();
        }
    }

    private boolean isRebinding() {
        return this.rebind != null;
    }

    private void rebindMarkedBinding(int key) {
        this.rebind.setIsRebinding(false);

        // A press on a key that is already bound cancels the rebind and leaves the marked binding
        // unchanged. That press is not delivered to the other binding either.
        if(!this.bindings.containsKey(key)) {
            this.rebind(this.rebind, key);
        }
        this.rebind = null;
    }

    protected void release(int key) {
        KeyBinding binding = this.bindings.get(key);
        if (binding != null) {
            binding.onKeyUpEvent();
        }
    }

    protected void tick() {
        this.bindings.values().forEach(binding -> binding.tick());
    }

}
