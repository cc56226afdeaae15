/*
 * Maps each key code to at most one KeyBinding in static state, routes key events to it, ticks
 * every binding, and rebinds a binding either to a given key or to the next key pressed.
 */
package me.jallerex.snuviengine.api;

import java.util.HashMap;

public final class KeyHandler {

	private static final HashMap<Integer,KeyBinding> BINDINGS = new HashMap<>();
	private static KeyBinding rebind = null;
	
	public static KeyBinding register(int key) throws KeyDuplicateException{
		KeyBinding binding = new KeyBinding(key);
		if(BINDINGS.putIfAbsent(key, binding) != null){
			throw new KeyDuplicateException("the key '" + key + "' has already been registered");
		}
		return binding;
	}
	
	public static void rebind(KeyBinding binding){
		if(rebind != null){
			rebind.setIsRebinding(false);
		}
		rebind = binding;
		if(binding != null){
			binding.setIsRebinding(true);
		}
	}
	
	/**
	 * Does nothing when the target key is taken, so no key ever maps to two bindings; otherwise
	 * moves the map entry to the new code.
	 */
	public static void rebind(KeyBinding binding, int key){
		if(BINDINGS.containsKey(key)){
			return;
		}
		
		BINDINGS.remove(binding.getKey());
		binding.setKey(key);
		BINDINGS.put(key, binding);
	}
	
	/**
	 * While a rebind is pending, the next pressed key is used for it and is not delivered as a
	 * press.
	 */
	protected static void onKeyDownEvent(int key){
		if(rebind != null){
			rebind.setIsRebinding(false);
			rebind(rebind, key);
			rebind = null;
			return;
		}
		
		KeyBinding binding = BINDINGS.get(key);
		if(binding != null){
			binding.onKeyDownEvent();
		}
	}
	
	protected static void onKeyUpEvent(int key){
		KeyBinding binding = BINDINGS.get(key);
		if(binding != null){
			binding.onKeyUpEvent();
		}
	}
	
	protected static void tick(){
		BINDINGS.values().forEach((binding) -> {
			binding.tick();
		});
	}
}
