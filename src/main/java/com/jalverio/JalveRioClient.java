/*
 * Client entry point of a Fabric mod: it rewrites outgoing chat through HexFormatter, registers
 * eleven key mappings and draws a length counter over the chat screen. onInitializeClient loads
 * HexConfig into a static field that every other method reads. On each end-of-client tick,
 * handleKeys first adjusts the chat box's max length through updateChatLimit. It then drains every
 * pressed key, flipping or cycling config fields, saving them and echoing feedback through msg.
 * The length limit and the counter renderer both use safeMaxLength, and they share the animation
 * state that updateChatLimit resets whenever the chat screen opens.
 */
package com.jalverio;

import com.jalverio.gui.HexColorPicker;
import com.jalverio.gui.HexGeneratorScreen;
import com.jalverio.gui.HexMenuScreen;
import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

public class JalveRioClient implements ClientModInitializer {

	public static final String MOD_ID = "jalverio";

	/**
	 * Null until onInitializeClient runs; the handlers that read it check for null first and
	 * return early.
	 */
	private static HexConfig config;
	/** Central config access so that each GUI reads live settings. */
	public static HexConfig config(){return config;}

	/**
	 * Each of these stays null if registration throws before it is assigned, so every use is
	 * guarded by a null check.
	 */
	private static KeyMapping openKey;
	private static KeyMapping toggleKey;
	private static KeyMapping enableKey;
	private static KeyMapping hexKey;
	private static KeyMapping profileKey;
	private static KeyMapping prevProfileKey;
	private static KeyMapping mcToggleKey;
	private static KeyMapping generatorKey;
	private static KeyMapping pickerKey;
	private static KeyMapping hexToggleKey;
	private static KeyMapping mcCycleKey;

	/** Returns every keybinding of the mod. Entries can be null if registration failed. */
	public static KeyMapping[] keyMappings(){
		// A fresh array on each call, so callers cannot reassign the fields through it.
		return new KeyMapping[]{openKey,toggleKey,enableKey,hexKey,profileKey,prevProfileKey,generatorKey,pickerKey,hexToggleKey,mcToggleKey,mcCycleKey};
	}

	/** Saves keybindings (after a remap): rebuilds the key->mappings table and writes the options. */
	public static void saveKeybinds(){
		try{
			// Rebuilds Minecraft's key-to-mapping lookup so remapped keys fire, then persists the
			// options; any error is logged rather than thrown.
			KeyMapping.resetMapping();
			Minecraft mc=Minecraft.getInstance();
			if(mc!=null&&mc.options!=null)mc.options.save();
		}catch(Throwable t){System.err.println("[JalveRio] keybind save failed: "+t);}
	}

	/** Resets all of the mod's keybindings to their defaults and saves them. */
	public static void resetKeybinds(){
		// resetOne skips null entries, so keys that did register are still reset after a partial
		// failure.
		for(KeyMapping km:keyMappings())resetOne(km);
		saveKeybinds();
	}

	/** Full reset - resets EVERYTHING (settings + keyboard), like a fresh install. */
	public static void resetEverything(){
		if(config!=null)config.resetToDefaults();
		resetKeybinds();
	}

	private static void resetOne(KeyMapping km){if(km!=null)km.setKey(km.getDefaultKey());}

	@Override
	public void onInitializeClient(){
		config=HexConfig.load();
		System.out.println("[JalveRio] onInitializeClient - loading");

		// Intercept messages leaving the client - format them (without the user pressing anything).
		ClientSendMessageEvents.MODIFY_CHAT.register(message->{
			// Only the enabled flag gates this hook; the returned string replaces the one that is
			// sent.
			if(config==null||!config.enabled) return message;
			return HexFormatter.format(message,config);
		});
		// Safe-writing counter drawn over the chat screen.
		ScreenEvents.AFTER_INIT.register((client,screen,w,h)->{if(screen instanceof ChatScreen)ScreenEvents.afterExtract(screen).register((s,g,mx,my,d)->drawSafeCounter(g));});

		// Key mapping registration is isolated so that a failure there does not take down the whole mod.
		try{
			// All eleven mappings share this jalverio:main category; GLFW_KEY_UNKNOWN below leaves
			// a key unbound until the user sets it.
			KeyMapping.Category category=KeyMapping.Category.register(Identifier.fromNamespaceAndPath(MOD_ID,"main"));
			openKey=KeyMappingHelper.registerKeyMapping(new KeyMapping("key.jalverio.menu",InputConstants.Type.KEYSYM,GLFW.GLFW_KEY_K,category));
			toggleKey=KeyMappingHelper.registerKeyMapping(new KeyMapping("key.jalverio.toggle",InputConstants.Type.KEYSYM,GLFW.GLFW_KEY_LEFT,category));
			enableKey=KeyMappingHelper.registerKeyMapping(new KeyMapping("key.jalverio.enable",InputConstants.Type.KEYSYM,GLFW.GLFW_KEY_UNKNOWN,category));
			hexKey=KeyMappingHelper.registerKeyMapping(new KeyMapping("key.jalverio.hex",InputConstants.Type.KEYSYM,GLFW.GLFW_KEY_UNKNOWN,category));
			profileKey=KeyMappingHelper.registerKeyMapping(new KeyMapping("key.jalverio.profile",InputConstants.Type.KEYSYM,GLFW.GLFW_KEY_UP,category));
			prevProfileKey=KeyMappingHelper.registerKeyMapping(new KeyMapping("key.jalverio.profile_prev",InputConstants.Type.KEYSYM,GLFW.GLFW_KEY_DOWN,category));
			generatorKey=KeyMappingHelper.registerKeyMapping(new KeyMapping("key.jalverio.generator",InputConstants.Type.KEYSYM,GLFW.GLFW_KEY_UNKNOWN,category));
			pickerKey=KeyMappingHelper.registerKeyMapping(new KeyMapping("key.jalverio.picker",InputConstants.Type.KEYSYM,GLFW.GLFW_KEY_UNKNOWN,category));
			hexToggleKey=KeyMappingHelper.registerKeyMapping(new KeyMapping("key.jalverio.hextoggle",InputConstants.Type.KEYSYM,GLFW.GLFW_KEY_RIGHT,category));
			mcToggleKey=KeyMappingHelper.registerKeyMapping(new KeyMapping("key.jalverio.mctoggle",InputConstants.Type.KEYSYM,GLFW.GLFW_KEY_UNKNOWN,category));
			mcCycleKey=KeyMappingHelper.registerKeyMapping(new KeyMapping("key.jalverio.mccycle",InputConstants.Type.KEYSYM,GLFW.GLFW_KEY_UNKNOWN,category));
			// Because this comes after the registrations, a throw in any of them also leaves
			// handleKeys, and with it the chat limit updates, unregistered.
			ClientTickEvents.END_CLIENT_TICK.register(JalveRioClient::handleKeys);
			System.out.println("[JalveRio] key mappings registered OK");
		}catch(Throwable t){
			System.err.println("[JalveRio] key mapping registration FAILED: "+t);
			t.printStackTrace();
		}
		System.out.println("[JalveRio] onInitializeClient - done");
	}

	// === Safe writing - maxLength derived from the hex (separated) format against Minecraft's 256-char limit ===
	private static Field chatInputField;
	/**
	 * Finds the first field declared on ChatScreen whose type is an EditBox and caches it. It
	 * returns null when there is no such field or on any error, and callers treat null as "no
	 * box".
	 */
	private static EditBox chatInput(ChatScreen cs){
		try{
			if(chatInputField==null){
				for(java.lang.reflect.Field f:ChatScreen.class.getDeclaredFields()){
					if(EditBox.class.isAssignableFrom(f.getType())){f.setAccessible(true);chatInputField=f;break;}
				}
			}
			// A failed search is not cached, so the scan repeats on every call.
			if(chatInputField==null) return null;
			return(EditBox)chatInputField.get(cs);
		}catch(Throwable e){return null;}
	}
	/** Largest maxLength accepted by the hex (separated) format against Minecraft's 256-char limit - derived from the encoder
	 *  itself, so it stays correct with any config and fancy font. Formatted length = fixed + n x per-character. */
	private static int safeMaxLength(){
		// Fits formatted length = fixed + n × per from two samples. If c10 = 150 and c30 = 430,
		// then per = 14, fixed = 10 and max = floor((250 - 10) / 14) = 17. The value 250 keeps a
		// margin below 256. Clamping per to at least 1 guards against formatters that do not grow
		// text, and any exception yields 256, which is no extra limit.
		try{
			String s10="AAAAAAAAAA",s30="AAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
			int c10=HexFormatter.format(s10,config).length();
			int c30=HexFormatter.format(s30,config).length();
			double per=(c30-c10)/20.0;if(per<1)per=1;
			double fixed=c10-per*10.0;
			int max=(int)Math.floor((250.0-fixed)/per);
			if(max<1)max=1;
			if(max>256)max=256;
			return max;
		}catch(Throwable t){return 256;}
	}
	/** True when the hex safe-writing variant is active and will multiply the text - only then is the limit really needed. */
	public static boolean safeActive(EditBox box){
		// Commands, meaning input starting with "/", are excluded, so they keep the full
		// 256-character limit.
		return config!=null&&config.enabled&&config.autoApply&&config.safeWriting&&box!=null&&!box.getValue().startsWith("/");
	}
	/** When the counter opened (for the slide-in animation) - set by updateChatLimit. */
	public static long counterOpenedAt=0L;


	/**
	 * Eases toward the fill ratio by 20% per frame, starting from 0 each time chat opens.
	 */
	private static float counterBarAnim=0f; // smoothly animated bar fill
	/**
	 * Open state from the previous tick; comparing against it detects the moment the chat screen
	 * opens.
	 */
	private static boolean safeChatWasOpen=false;
	private static void updateChatLimit(net.minecraft.client.Minecraft client){
		boolean open=client!=null&&client.screen instanceof ChatScreen;
		if(open&&!safeChatWasOpen){counterOpenedAt=System.currentTimeMillis();counterBarAnim=0f;} // reset on open - guaranteed slide
		safeChatWasOpen=open;
		if(config==null)return;
		// Runs every tick, so the limit follows setting changes and switches back to 256 as soon
		// as safeActive turns false, for example when a "/" is typed.
		if(open){EditBox box=chatInput((ChatScreen)client.screen);if(box==null)return;box.setMaxLength(safeActive(box)?safeMaxLength():256);}
	}
	/**
	 * Interpolates each RGB channel and drops alpha. For example, t = 0.5 between 0x000000 and
	 * 0xFF0000 gives (int)127.5 = 127, which is 0x7F0000.
	 */
	private static int lerpColor(int a,int b,float t){int ar=(a>>16)&0xFF,ag=(a>>8)&0xFF,ab=a&0xFF,br=(b>>16)&0xFF,bg=(b>>8)&0xFF,bb=b&0xFF;return((int)(ar+(br-ar)*t)<<16)|((int)(ag+(bg-ag)*t)<<8)|(int)(ab+(bb-ab)*t);}

	// === Premium counter: rainbow border + animated, gradient-filled progress bar, slide-in, pulse at limit ===
	public static void drawSafeCounter(net.minecraft.client.gui.GuiGraphicsExtractor g){
		// All errors are swallowed so a drawing failure cannot disrupt the chat screen.
		try{
			net.minecraft.client.Minecraft client=net.minecraft.client.Minecraft.getInstance();
			if(config==null||!config.counterShow)return;
			if(client==null||!(client.screen instanceof ChatScreen))return;
			EditBox box=chatInput((ChatScreen)client.screen);
			if(box==null||!safeActive(box))return;
			int max=safeMaxLength();
			int used=box.getValue().length();
			float ratio=max<=0?0:Math.min(1f,(float)used/max);
			// With ratio 1 and the bar at 0, successive frames give 0.2, 0.36, 0.488 and so on.
			counterBarAnim+=(ratio-counterBarAnim)*0.2f; // smooth animated fill
			double time=System.currentTimeMillis()/1000.0;
			// Goes from 0 to 1 over the first 220 ms after the chat screen opens.
			float fade=Math.max(0f,Math.min(1f,(System.currentTimeMillis()-counterOpenedAt)/220f)); // slide+fade-in
			String txt=Lang.pick(config,"Pisanie ","Writing ")+used+"/"+max;
			int tw=client.font.width(txt);
			int W=tw+16,H=16;
			int sw=client.getWindow().getGuiScaledWidth(),sh=client.getWindow().getGuiScaledHeight();
			int x=config.counterRight?sw-W-4:4;; // position from settings
			// Starts 10 px outward, toward the chosen side, and shrinks to 0 as the fade reaches
			// 1.
			x+=(int)((1f-fade)*((config.counterRight?10:-10))); // slide-in from the side
			int y=sh-30;
			// background + rainbow border
			g.fill(x,y,x+W,y+H,((int)(204*fade)<<24)|0x0A0A14);
			// Draws a two-pixel border, with t = 0 as the outer ring and t = 1 as the inner ring.
			// Each pixel's colour comes from its position fraction plus time × 0.25, so the
			// gradient scrolls.
			for(int t=0;t<2;t++){
				for(int px=x;px<x+W;px++){int[]c=HexFormatter.uiGradientColor((px-x)/(double)W+time*0.25);int col=((int)(255*fade)<<24)|(c[0]<<16)|(c[1]<<8)|c[2];g.fill(px,y+t,px+1,y+t+1,col);g.fill(px,y+H-1-t,px+1,y+H-t,col);}
				for(int py=y;py<y+H;py++){int[]c=HexFormatter.uiGradientColor((py-y)/(double)H+time*0.25);int col=((int)(255*fade)<<24)|(c[0]<<16)|(c[1]<<8)|c[2];g.fill(x+t,py,x+t+1,py+1,col);g.fill(x+W-1-t,py,x+W-t,py+1,col);}
			}
			// animated progress bar with a color gradient (by fill)
			int barW=(int)((W-6)*counterBarAnim);
			// Green to yellow over fill 0 to 0.7, then yellow to red over 0.7 to 1. For example, a
			// fill of 0.35 sits halfway between green and yellow.
			int barCol= counterBarAnim<0.7f? lerpColor(0x4FE38F, 0xFFD86B, counterBarAnim/0.7f) : lerpColor(0xFFD86B, 0xFF5B5B, (counterBarAnim-0.7f)/0.3f);
			// Uses the real ratio, not the animated fill, and oscillates between red and a
			// half-white tint with a period of 2π/6, about 1.05 s.
			if(ratio>=1f){float pulse=0.5f+0.5f*(float)Math.sin(time*6.0);barCol=lerpColor(0xFF5B5B,0xFFFFFF,pulse*0.5f);} // pulsing finish at the limit
			g.fill(x+3,y+H-4,x+3+barW,y+H-2,((int)(255*fade)<<24)|barCol);
			g.text(client.font,Component.literal(txt),x+8,y+3,((int)(255*fade)<<24)|0xFFFFFF,false);
		}catch(Throwable t){}
	}

	/**
	 * Returns early until config exists; the chat limit is refreshed before any keys are handled.
	 */
	private static void handleKeys(Minecraft client){
		if(config==null)return;
		updateChatLimit(client);
		// Each while loop drains all clicks queued since the last tick, so several presses in one
		// tick each take effect.
		if(openKey!=null)while(openKey.consumeClick()){client.setScreen(new HexMenuScreen(client.screen));}
		if(toggleKey!=null)while(toggleKey.consumeClick()){
			config.autoApply=!config.autoApply;config.save();
			msg(client,Lang.pick(config,"Hexie mowi ze "+(config.autoApply?"wlaczyles":"wylaczyles")+" auto-kolorowanie!","Hexie says you "+(config.autoApply?"enabled":"disabled")+" auto-colouring!"));
		}
		if(enableKey!=null)while(enableKey.consumeClick()){
			config.enabled=!config.enabled;config.save();
			msg(client,Lang.pick(config,"Hexie mowi ze "+(config.enabled?"wlaczyles":"wylaczyles")+" mod!","Hexie says you "+(config.enabled?"enabled":"disabled")+" the mod!"));
		}
		if(hexKey!=null)while(hexKey.consumeClick()){
			// Cycles through types 0 to 4 and wraps back to 0.
			config.hexType=(config.hexType+1)%5;config.save();
			msg(client,Lang.pick(config,"Hexie mowi ze zmieniles typ HEX na "+HexFormatter.hexTypeName(config.hexType),"Hexie says you changed HEX type to "+HexFormatter.hexTypeName(config.hexType)));
		}
		if(hexToggleKey!=null)while(hexToggleKey.consumeClick()){
			// Switches between 2 and 0; any other current type goes to 2.
			config.hexType=(config.hexType==2)?0:2;config.save();
			msg(client,Lang.pick(config,"Hexie mowi ze przelaczyles HEX na "+HexFormatter.hexTypeName(config.hexType),"Hexie says you switched HEX to "+HexFormatter.hexTypeName(config.hexType)));
		}
		if(mcToggleKey!=null)while(mcToggleKey.consumeClick()){
			// Switches between 3 and 2; any other current type goes to 3.
			config.hexType=(config.hexType==3)?2:3;config.save();
			msg(client,Lang.pick(config,"Hexie mowi ze przelaczyles HEX na "+HexFormatter.hexTypeName(config.hexType),"Hexie says you switched HEX to "+HexFormatter.hexTypeName(config.hexType)));
		}
		if(profileKey!=null)while(profileKey.consumeClick()){
			cycleFavourite(client,1);
		}
		if(prevProfileKey!=null)while(prevProfileKey.consumeClick()){
			cycleFavourite(client,-1);
		}
		if(mcCycleKey!=null)while(mcCycleKey.consumeClick()){
			cycleMc(client,1);
		}
		if(generatorKey!=null)while(generatorKey.consumeClick()){
			client.setScreen(new HexGeneratorScreen(client.screen));
		}
		if(pickerKey!=null)while(pickerKey.consumeClick()){
			// Opens only when the active index is valid. The picker gets a copy of the colours,
			// and the callback checks the index again before storing the result and saving.
			if(config.profiles!=null&&config.activeProfile>=0&&config.activeProfile<config.profiles.size()){
				java.util.List<String> init=new java.util.ArrayList<>(config.profiles.get(config.activeProfile).colors);
				client.setScreen(new HexColorPicker(client.screen,init,cols->{if(config.profiles!=null&&config.activeProfile>=0&&config.activeProfile<config.profiles.size()){config.profiles.get(config.activeProfile).colors=cols;config.save();}}));
			}
		}
	}

	/** Cycles the active profile through only those marked as FAVOURITE as a group (dir = +1 next, -1 previous).
	 *  If the active one isn't a favourite, it jumps to the first/last favourite. */
	private static void cycleFavourite(Minecraft client,int dir){
		if(config.profiles==null||config.profiles.isEmpty())return;
		java.util.List<Integer> fav=new java.util.ArrayList<>();
		// Collects profile indices whose name is in favourites, so profiles that share a favourite
		// name are all included.
		for(int i=0;i<config.profiles.size();i++){String nm=config.profiles.get(i).name;if(config.favourites!=null&&config.favourites.contains(nm))fav.add(i);}
		if(fav.isEmpty()){msg(client,Lang.pick(config,"Brak ulubionych - dodaj profile gwiazdka na liscie","No favourites - add profiles with the star on the list"));return;}
		int pos=fav.indexOf(config.activeProfile);
		// With fav = [1, 4, 6] and active profile 6, dir +1 gives pos 2 and (2 + 1 + 3) % 3 = 0,
		// which selects profile 1. Adding the size keeps the modulo non-negative when dir is -1.
		if(pos<0)config.activeProfile=fav.get(dir>0?0:fav.size()-1); else config.activeProfile=fav.get((pos+dir+fav.size())%fav.size());
		config.save();
		String n=config.profiles.get(config.activeProfile).name;
		msg(client,Lang.pick(config,"Hexie mowi ze zmieniles ulubiony profil na "+n,"Hexie says you switched favourite profile to "+n));
	}

	/** Cycles the active profile through only the OPTIMIZED-for-MC ones. */
	private static void cycleMc(Minecraft client,int dir){
		if(config.profiles==null||config.profiles.isEmpty())return;
		java.util.List<Integer> mc=new java.util.ArrayList<>();
		for(int i=0;i<config.profiles.size();i++)if(config.profiles.get(i).mc)mc.add(i);
		// With no MC-marked profiles it returns silently, whereas cycleFavourite shows a message.
		if(mc.isEmpty())return;
		int pos=mc.indexOf(config.activeProfile);
		if(pos<0)config.activeProfile=mc.get(dir>0?0:mc.size()-1); else config.activeProfile=mc.get((pos+dir+mc.size())%mc.size());
		config.save();
		String n=config.profiles.get(config.activeProfile).name;
		msg(client,Lang.pick(config,"Hexie mowi ze wybrales profil MC "+n,"Hexie says you picked MC profile "+n));
	}

	/** Sends a feedback message in the user's feedback style (profile gradient / menu gradient). */
	private static void msg(Minecraft client,String text){
		// Does nothing without a player, for example outside a world.
		if(client.player==null)return;
		List<int[]> cols=HexFormatter.feedbackColors(text,config);
		// Colours are applied per code point, so a surrogate pair gets a single colour. The loop
		// stops at the shorter of the two lists, dropping any text that has no colour.
		int[] cps=text.codePoints().toArray();
		MutableComponent comp=Component.empty();
		for(int i=0;i<cps.length&&i<cols.size();i++){
			int[] c=cols.get(i);
			Style st=Style.EMPTY.withColor(TextColor.fromRgb((c[0]<<16)|(c[1]<<8)|c[2]));
			comp.append(Component.literal(new String(Character.toChars(cps[i]))).setStyle(st));
		}
		client.player.sendSystemMessage(comp);
	}

}
