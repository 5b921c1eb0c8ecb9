/*
 * Carries the identifying data of one simulation object, set once in the constructor and read back
 * through getters. It can be written out as a comma-separated line or as the bare file name.
 */
package ch.ntb.HeliX.object;

public class ObjectDescription{
      private String file;
      private String type;
      private long peerId;
      private long objectId;
      private float[] utilityPosition;
      private boolean isRemote;
      private boolean isUtility;
      
      public ObjectDescription(long peerId, long objectId, String file, String type, boolean isUtility, boolean isRemote, float[] utiltyPosition){
         this.peerId = peerId;
         this.file = file;
         this.type = type;
         this.objectId = objectId;
         this.isUtility = isUtility;
         this.isRemote = isRemote;
         // The array itself is kept, not a copy, so later changes by the caller show up here.
         this.utilityPosition = utiltyPosition; 
      }
      
      public String getFile(){
         return file;
      }
      
      public String getType(){
         return type;
      }
      
      public long getPeerId(){
         return peerId;
      }
      
      public long getObjectId(){
         return objectId;
      }
      
      public boolean isUtility(){
    	  return isUtility;
      }
      public boolean isRemote(){
    	  return isRemote;
      }
      
      public float[] getUtilityPosition(){
    	  return utilityPosition;
      }
      
      /**
       * Writes file, type, utility flag and three position values, leaving out the peer id, object
       * id and remote flag. For example "m/heli.x", "heli", false and {1,2,3} give
       * "m/heli.x,heli,false,1.0,2.0,3.0". The position array needs at least three entries.
       */
      public String toDescriptionString(){
    	  return file+","+type+","+isUtility+","+utilityPosition[0]+","+utilityPosition[1]+","+utilityPosition[2];
      }
      
      /**
       * Keeps the text after the last slash, or the whole path if it has none.
       */
      public String toString(){
         return file.substring(file.lastIndexOf("/")+1);
      }
   }
