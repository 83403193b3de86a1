/*
 * Loads the car and map catalogs from bundled XML assets into static lists, and loads or saves the
 * player's progress held in PlayerInfo's static fields. load picks a source: with no saved file,
 * or with one that fails to decode, it seeds PlayerInfo from the player.xml asset and writes a new
 * save at once. save writes an int version followed by the Base64 text of a serialized
 * PlayerInfoStorage snapshot, and loadInfoFromStream reads that same layout back. All state is
 * static and shared with every caller through PlayerInfo, ALL_CAR and ALL_MAP.
 */
package com.belletra.jsbc.view2d.init2d;

import android.content.Context;
import android.util.Base64;
import android.util.Xml;

import com.belletra.f3d.debug.ZLog;
import com.belletra.jsbc.view2d.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * load CAR & MAP
 */
public class Init {
	/**
	 * Both lists stay null until ReadCar or ReadMap runs, and each run replaces its list at
	 * START_DOCUMENT, so calling one twice discards earlier entries rather than appending.
	 */
	public static List<Car> ALL_CAR;
	public static List<Map> ALL_MAP;
	/**
	 * When true, onPause keeps the background music playing
	 */
	public static boolean Voice;
	
	/**
	 * These three are asset paths opened through the AssetManager; the player asset only seeds a
	 * new player, while progress lives in RECORD_SAVING_FILE in the app's private files.
	 */
	public static final String RECORD_CAR_FILE = "record/car.xml";
	public static final String RECORD_MAP_FILE = "record/map.xml";
	public static final String RECORD_PLAYINFO_FILE = "record/player.xml";
	
	/**
	 * playDataSaved
	 */
	public static final String RECORD_SAVING_FILE = "playerData";
	
	/**
	 * save version number
	 */
	public static final int VERSION = 1;
	
	/**
	 * load All data
	 * 
	 * @param context
	 */
	public static void load(Context context) {
		// Each branch that falls back to the asset seed calls save right after, so the next launch
		// reads the saved file; a save with a wrong version or unreadable content is overwritten
		// by the seed, losing its progress.
		if (!Util.isFileExist(Init.RECORD_SAVING_FILE, context)) {
			loadFromAssetsFile(context);
			save(context);
		} else {
			if (!loadFromSavedFile(context)) {
				loadFromAssetsFile(context);
				save(context);
			}
		}
	}
	
	/**
	 * load CAR data
	 * */
	public static void ReadCar(Context context) {
        // Walks the asset with a pull parser: a car element opens a new Car, its child tags fill
        // it, and the car end tag appends it to ALL_CAR. Any parse or IO error is rethrown as a
        // RuntimeException to the caller.
        try {
        	Car car = null;
            InputStream xml = context.getAssets().open(RECORD_CAR_FILE);
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(xml, "utf-8");
            int event = pullParser.getEventType();
            while(event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT : {
                        ALL_CAR = new ArrayList<Car>();
                        break;
                    }
                    case XmlPullParser.START_TAG : {
                        if ("car".equals(pullParser.getName())) {
                            car = new Car();
                        }
                        if ("id".equals(pullParser.getName())) {
                        	car.setId(Integer.parseInt(pullParser.nextText()));
                        } else if ("img".equals(pullParser.getName())) {
                        	// img and name are stored as drawable resource ids looked up by the
                        	// tag text; getIdentifier returns 0 when no drawable of that name
                        	// exists.
                        	car.setImg(context.getResources().getIdentifier(pullParser.nextText(), "drawable", context.getPackageName()));
                        } else if ("max_speed".equals(pullParser.getName())) {
                        	car.setMax_speed(Integer.parseInt(pullParser.nextText()));
                        } else if ("acceleration".equals(pullParser.getName())) {
                        	car.setAcceleration(Integer.parseInt(pullParser.nextText()));
                        } else if ("control".equals(pullParser.getName())) {
                        	car.setControl(Integer.parseInt(pullParser.nextText()));
                        } else if ("price".equals(pullParser.getName())) {
                        	car.setPrice(Integer.parseInt(pullParser.nextText()));
                        } else if ("name".equals(pullParser.getName())) {
                        	car.setName(context.getResources().getIdentifier(pullParser.nextText(), "drawable", context.getPackageName()));
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG : {
                        // Clearing car after adding it means the next car element always starts
                        // from a fresh object.
                        if ("car".equals(pullParser.getName())) {
                        	ALL_CAR.add(car);
                        	car = null;
                        }
                        break;
                    }
                }
                // nextText leaves the parser on the child's own end tag, so this next() steps past
                // it and the END_TAG case only ever sees car and outer elements.
                event = pullParser.next();  
            }
            xml.close();
        } catch(Exception e) {  
            throw new RuntimeException(e);
        }
	}
	
	/**
	 * load MAP data
	 * */
	public static void ReadMap(Context context) {
        // Same pattern as ReadCar for map elements, whose id, one, two and three children are all
        // parsed as ints.
        try {
        	Map map = null;
            InputStream xml = context.getAssets().open(RECORD_MAP_FILE);
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(xml, "utf-8");
            int event = pullParser.getEventType();  
            while(event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT : {
                        ALL_MAP = new ArrayList<Map>();
                        break;
                    }
                    case XmlPullParser.START_TAG : {
                        if ("map".equals(pullParser.getName())) {
                            map = new Map();
                        }
                        if ("id".equals(pullParser.getName())) {
                        	map.setId(Integer.parseInt(pullParser.nextText()));
                        } else if ("one".equals(pullParser.getName())) {
                        	map.setOne(Integer.parseInt(pullParser.nextText()));
                        } else if ("two".equals(pullParser.getName())) {
                        	map.setTwo(Integer.parseInt(pullParser.nextText()));
                        } else if ("three".equals(pullParser.getName())) {
                        	map.setThree(Integer.parseInt(pullParser.nextText()));
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG : {
                        if ("map".equals(pullParser.getName())) {
                        	ALL_MAP.add(map);
                        	map = null;
                        }
                        break;
                    }
                }
                event = pullParser.next();  
            }
            xml.close();
        } catch(Exception e) {  
            throw new RuntimeException(e);
        }
	}
	
	/**
	 * 保存游戏数据
	 * 
	 * @param context
	 */
	public static boolean save(Context context) {
		// Returns false instead of throwing when any step fails, so callers can ignore or log the
		// result.
		ZLog.d("wyl", "save 0" + false);
		boolean saved = true;
		FileOutputStream outStream = null;
		try {
			// The snapshot is taken first, so the bytes written reflect PlayerInfo as it was at
			// this moment.
			PlayerInfoStorage playInfoStorage = getPlayerInfoForStorage();
			ByteArrayOutputStream obstream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(obstream);
			objectOutputStream.writeObject(playInfoStorage);
			
			byte[] byteSrcData = obstream.toByteArray();
			// Base64.DEFAULT breaks lines every 76 characters; Base64.decode on the load side
			// accepts those line breaks.
			byte[] byteDestData = Base64.encode(byteSrcData, Base64.DEFAULT);
			
			// MODE_PRIVATE replaces any earlier content of the file rather than appending to it.
			outStream = context.openFileOutput(RECORD_SAVING_FILE, Context.MODE_PRIVATE);
			DataOutputStream outStream2 = new DataOutputStream(outStream);
			
			// File layout: four big-endian bytes of VERSION, then Base64 text to the end; for 100
			// Base64 bytes the file is 104 bytes long.
			outStream2.writeInt(VERSION);
			outStream2.write(byteDestData);
			
			outStream2.close();
			outStream.close();
			objectOutputStream.close();
			obstream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			saved = false;
		} finally {
			// A failed write, such as on a full storage, still lets the file go.
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
				}
			}
		}

		ZLog.d("wyl", "save 0" + saved);
		return saved;
	}
	
	/**
	 * The counters are read through the getters, which undo the setters' masking, so the snapshot
	 * holds the real values; the car, streng and map lists are assigned by reference, not copied.
	 */
	private static PlayerInfoStorage getPlayerInfoForStorage() {
		PlayerInfoStorage playerInfoStorage = new PlayerInfoStorage();
		playerInfoStorage.money = PlayerInfo.getMoney();
		playerInfoStorage.car = PlayerInfo.car;
		playerInfoStorage.streng = PlayerInfo.streng;
		playerInfoStorage.map = PlayerInfo.map;
		playerInfoStorage.item_speedUp = PlayerInfo.getItemSpeedUp();
		playerInfoStorage.item_missile = PlayerInfo.getItemMissile();
		playerInfoStorage.item_mine = PlayerInfo.getItemMine();
		playerInfoStorage.mDouble = PlayerInfo.getDouble();
		playerInfoStorage.mAttrace = PlayerInfo.getAttrace();
		playerInfoStorage.mNitrogen = PlayerInfo.getNitrogen();
		playerInfoStorage.mOverTime = PlayerInfo.getOverTime();
		playerInfoStorage.isVoiceEnable = PlayerInfo.isVoiceEnable;
		playerInfoStorage.isVibEnable = PlayerInfo.isVibEnable;
		playerInfoStorage.OperationMode = PlayerInfo.OperationMode;
		playerInfoStorage.CAR_ID = PlayerInfo.CAR_ID;
		playerInfoStorage.MAP_ID = PlayerInfo.MAP_ID;
		playerInfoStorage.GALLERY_ID = PlayerInfo.GALLERY_ID;
		playerInfoStorage.Guide = PlayerInfo.Guide;
		playerInfoStorage.mGoldGuide = PlayerInfo.mGoldGuide;
		playerInfoStorage.mNewPlayerGift = PlayerInfo.mNewPlayerGift;
		playerInfoStorage.mLastGetGoldNumRack50 = PlayerInfo.mLastGetGoldNumRack50;
		playerInfoStorage.mLastGetGoldNumRack51 = PlayerInfo.mLastGetGoldNumRack51;
		playerInfoStorage.mLastGetGoldNumRack52 = PlayerInfo.mLastGetGoldNumRack52;
		playerInfoStorage.mLastLoginDate = PlayerInfo.mLastLoginDate;
		playerInfoStorage.alreadyTryCar2 = PlayerInfo.alreadyTryCar2;
		playerInfoStorage.alreadyTryCar4 = PlayerInfo.alreadyTryCar4;
		return playerInfoStorage;
	}
	
	/**
	 * Mirror of getPlayerInfoForStorage: the setters mask the counters again on the way in, so a
	 * field added to the save must be handled in both methods.
	 */
	private static void initPlayerInfo(PlayerInfoStorage playerInfoStorage) {
		PlayerInfo.setMoney(playerInfoStorage.money);
		PlayerInfo.car = playerInfoStorage.car;
		PlayerInfo.streng = playerInfoStorage.streng;
		PlayerInfo.map = playerInfoStorage.map;
		PlayerInfo.setItemSpeedUp(playerInfoStorage.item_speedUp);
		PlayerInfo.setItemMissile(playerInfoStorage.item_missile);
		PlayerInfo.setItemMine(playerInfoStorage.item_mine);
		PlayerInfo.setDouble(playerInfoStorage.mDouble);
		PlayerInfo.setAttrace(playerInfoStorage.mAttrace);
		PlayerInfo.setNitrogen(playerInfoStorage.mNitrogen);
		PlayerInfo.setOverTime(playerInfoStorage.mOverTime);
		PlayerInfo.isVoiceEnable = playerInfoStorage.isVoiceEnable;
		PlayerInfo.isVibEnable = playerInfoStorage.isVibEnable;
		PlayerInfo.OperationMode = playerInfoStorage.OperationMode;
		PlayerInfo.CAR_ID = playerInfoStorage.CAR_ID;
		PlayerInfo.MAP_ID = playerInfoStorage.MAP_ID;
		PlayerInfo.GALLERY_ID = playerInfoStorage.GALLERY_ID;
		PlayerInfo.Guide = playerInfoStorage.Guide;
		PlayerInfo.mGoldGuide = playerInfoStorage.mGoldGuide;
		PlayerInfo.mNewPlayerGift = playerInfoStorage.mNewPlayerGift;
		PlayerInfo.mLastGetGoldNumRack50 = playerInfoStorage.mLastGetGoldNumRack50;
		PlayerInfo.mLastGetGoldNumRack51 = playerInfoStorage.mLastGetGoldNumRack51;
		PlayerInfo.mLastGetGoldNumRack52 = playerInfoStorage.mLastGetGoldNumRack52;
		PlayerInfo.mLastLoginDate = playerInfoStorage.mLastLoginDate;
		PlayerInfo.alreadyTryCar2 = playerInfoStorage.alreadyTryCar2;
		PlayerInfo.alreadyTryCar4 = playerInfoStorage.alreadyTryCar4;
	}
	
	/**
	 * Returns false for a missing file or any read error and never throws, which lets load fall
	 * back to the asset seed.
	 */
	private static boolean loadFromSavedFile(Context context) {
		ZLog.d("wyl", "loadInfo0 " + false);
		boolean loaded = false;
		try {
			FileInputStream inStream = context.openFileInput(RECORD_SAVING_FILE);
			
			File file = context.getFileStreamPath(RECORD_SAVING_FILE);
			long fileSize = file.length();
			// The length includes the four version bytes, so the buffer is four bytes larger than
			// the Base64 data; a length of 0 is replaced by 4096.
			fileSize = fileSize > 0 ? fileSize : 4096;

			loaded = loadInfoFromStream(inStream, fileSize);
			
			inStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		ZLog.d("wyl", "loadInfo " + loaded);
		return loaded;
	}
	
	private static boolean loadInfoFromStream(InputStream is, long fileSize) {
		ZLog.d("wyl", "loadInfoFromStream0 " + fileSize);
		long readSize = 0;
		boolean loaded = false;
		try {
			DataInputStream inStream = new DataInputStream(is);
			int version = inStream.readInt();
			// A different version leaves loaded false, and load then overwrites the file with the
			// seed data.
			if ((VERSION == version)) {
				byte[] byteSrcData = new byte[(int) fileSize];
				// Only readSize bytes are decoded, not the whole buffer: for a 104-byte file the
				// buffer is 104 bytes, readInt has already taken 4, and read returns 100. An empty
				// body returns -1 and loading fails.
				readSize = inStream.read(byteSrcData);
				if(readSize > 0){
					byte[] byteDestData = Base64.decode(byteSrcData, 0, (int) readSize, Base64.DEFAULT);
					
					ByteArrayInputStream obstream = new ByteArrayInputStream(byteDestData);
					ObjectInputStream objectInputStream = new ObjectInputStream(obstream);
					// initPlayerInfo runs only after Base64 decoding and deserialization succeed,
					// so bad Base64 or a failed cast reaches the catch with PlayerInfo unchanged.
					PlayerInfoStorage playerInfoStorage = (PlayerInfoStorage) objectInputStream.readObject();
					initPlayerInfo(playerInfoStorage);
					
					objectInputStream.close();
					obstream.close();
					
					loaded = true;
				}
			}
			inStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		ZLog.d("wyl", "loadInfoFromStream " + loaded + ", " + readSize);
		return loaded;
	}
	
	/**
	 * Seeds PlayerInfo from the player asset: START_DOCUMENT creates fresh lists, each car or
	 * streng tag appends one int, and a map element collects id, time and ranking into a HashMap
	 * that its end tag appends. Parse errors propagate to loadFromAssetsFile.
	 */
	private static void readPlayerInfo(InputStream in) throws XmlPullParserException, NumberFormatException, IOException {
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(in, "utf-8");
		int event = pullParser.getEventType();
		HashMap<String, Object> map = null;
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				PlayerInfo.car = new ArrayList<Integer>();
				PlayerInfo.map = new ArrayList<HashMap<String, Object>>();
				PlayerInfo.streng = new ArrayList<Integer>();
				break;

			case XmlPullParser.START_TAG:
				if ("money".equals(pullParser.getName())) {
					PlayerInfo.setMoney(Integer.parseInt(pullParser
							.nextText()));
				} else if ("one".equals(pullParser.getName())) {
					// In this file one, two and three are the speed-up, missile and mine counts,
					// not the map fields of the same tag names that ReadMap reads.
					PlayerInfo.setItemSpeedUp(Integer.parseInt(pullParser
							.nextText()));
				} else if ("two".equals(pullParser.getName())) {
					PlayerInfo.setItemMissile(Integer.parseInt(pullParser
							.nextText()));
				} else if ("three".equals(pullParser.getName())) {
					PlayerInfo.setItemMine(Integer.parseInt(pullParser
							.nextText()));
				} else if ("double".equals(pullParser.getName())) {
					PlayerInfo.setDouble(Integer.parseInt(pullParser
							.nextText()));
				} else if ("attrace".equals(pullParser.getName())) {
					PlayerInfo.setAttrace(Integer.parseInt(pullParser
							.nextText()));
				} else if ("nitrogen".equals(pullParser.getName())) {
					PlayerInfo.setNitrogen(Integer.parseInt(pullParser
							.nextText()));
				} else if ("overtime".equals(pullParser.getName())) {
					PlayerInfo.setOverTime(Integer.parseInt(pullParser
							.nextText()));
				} else if ("car".equals(pullParser.getName())) {
					PlayerInfo.car.add(Integer.parseInt(pullParser
							.nextText()));
				} else if ("streng".equals(pullParser.getName())) {
					PlayerInfo.streng.add(Integer.parseInt(pullParser
							.nextText()));
				} else if ("map".equals(pullParser.getName())) {
					map = new HashMap<String, Object>();
				} else if ("id".equals(pullParser.getName())) {
					map.put("id",
							Integer.parseInt(pullParser.nextText()));
				} else if ("time".equals(pullParser.getName())) {
					// time is stored as a Long while id and ranking are Integers, so code reading
					// these maps has to cast each key to its own type.
					map.put("time",
							Long.parseLong(pullParser.nextText()));
				} else if ("ranking".equals(pullParser.getName())) {
					map.put("ranking",
							Integer.parseInt(pullParser.nextText()));
				} else if ("voice".equals(pullParser.getName())) {
					PlayerInfo.isVoiceEnable = Boolean.parseBoolean(pullParser
							.nextText());
				} else if ("vibrate".equals(pullParser.getName())) {
					PlayerInfo.isVibEnable = Boolean.parseBoolean(pullParser
							.nextText());
				} else if ("OperationMode".equals(pullParser.getName())) {
					PlayerInfo.OperationMode = Integer.parseInt(pullParser
							.nextText());
				} else if ("carindex".equals(pullParser.getName())) {
					PlayerInfo.CAR_ID = Integer.parseInt(pullParser
							.nextText());
				} else if ("mapindex".equals(pullParser.getName())) {
					PlayerInfo.MAP_ID = Integer.parseInt(pullParser
							.nextText());
				} else if ("galleryindex".equals(pullParser.getName())) {
					PlayerInfo.GALLERY_ID = Integer.parseInt(pullParser
							.nextText());
				} else if ("guide".equals(pullParser.getName())) {
					PlayerInfo.Guide = Boolean.parseBoolean(pullParser
							.nextText());
				} else if ("goldguide".equals(pullParser.getName())) {
					PlayerInfo.mGoldGuide = Boolean.parseBoolean(pullParser
							.nextText());
				} else if ("lastgetgoldrack50".equals(pullParser.getName())) {
					PlayerInfo.mLastGetGoldNumRack50 = Integer
							.parseInt(pullParser.nextText());
				} else if ("lastgetgoldrack51".equals(pullParser.getName())) {
					PlayerInfo.mLastGetGoldNumRack51 = Integer
							.parseInt(pullParser.nextText());
				} else if ("lastgetgoldrack52".equals(pullParser.getName())) {
					PlayerInfo.mLastGetGoldNumRack52 = Integer
							.parseInt(pullParser.nextText());
				} else if ("newplayergift".equals(pullParser.getName())) {
					PlayerInfo.mNewPlayerGift = Boolean
							.parseBoolean(pullParser.nextText());
				} else if ("lastlogindate".equals(pullParser.getName())) {
					PlayerInfo.mLastLoginDate = Long.parseLong(pullParser
							.nextText());
				} else if ("trycar2".equals(pullParser.getName())) {
					PlayerInfo.alreadyTryCar2 = Boolean
							.parseBoolean(pullParser.nextText());
				} else if ("trycar4".equals(pullParser.getName())) {
					PlayerInfo.alreadyTryCar4 = Boolean
							.parseBoolean(pullParser.nextText());
				}
				break;

			case XmlPullParser.END_TAG:
				// Unlike in ReadCar, map is not cleared here; the next map start tag replaces it
				// with a new HashMap.
				if ("map".equals(pullParser.getName())) {
					PlayerInfo.map.add(map);
				}
				break;
			}
			event = pullParser.next();
		}
	}
	
	/**
	 * Errors are rethrown as a RuntimeException, so a broken seed asset stops load instead of
	 * leaving PlayerInfo half filled without notice.
	 */
	private static void loadFromAssetsFile(Context context) {
		try {
			InputStream inStream = context.getAssets().open(Init.RECORD_PLAYINFO_FILE);
			
			readPlayerInfo(inStream);
			
			inStream.close();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
