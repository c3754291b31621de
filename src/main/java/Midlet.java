/*
 * Runs the game app and stores its settings and ladder counters in record 1 of the "lordladder"
 * record store. The constructor seeds that 30-byte record on first launch and then builds the
 * canvas. Each setting or counter method opens the store, reads record 1, decodes or changes
 * bytes, writes the record back and closes the store again. The lifecycle callbacks forward to the
 * canvas, and run repaints it in a loop. Storage errors are printed and swallowed, so the getters
 * fall back to false or zeros.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Midlet extends MIDlet implements Runnable {
    private DoudizhuCanvas gameCanvas;//用来绘制游戏的画布
    private RecordStore recordStore;
    public Midlet() {
        try {
            // Passing true creates the store on first launch; the first record added to a new
            // store gets id 1, which is why every other method reads and writes record 1.
            this.recordStore=RecordStore.openRecordStore("lordladder",true);
            // Only an empty store is seeded, so existing counters and flags survive restarts.
            if(recordStore.getNumRecords()==0){
                // Bytes 0-27 hold seven 4-byte counters (30/4 = 7). Bytes 28 and 29 are the sound
                // and animation flags, outside every counter.
                byte[] metaData=new byte[30];
                // Sound and animation start enabled.
                metaData[28]=1;
                metaData[29]=1;
                recordStore.addRecord(metaData,0,30);
            }
            // The store is never held open between calls; every method pairs its own open with a
            // close.
            this.recordStore.closeRecordStore();
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
        // The canvas is built outside the try, so it exists even when storage failed.
        this.gameCanvas = new DoudizhuCanvas(this);
    }
//游戏音乐控制开关
    public void setSoundEnabled(boolean isEnable){
        try {
            // Passing false means a missing store throws; the change is then only printed and is
            // not saved.
            this.recordStore=RecordStore.openRecordStore("lordladder",false);
            byte[] metaData=this.recordStore.getRecord(1);
            if(isEnable){
                metaData[28]=1;
            }
            else{
                metaData[28]=0;
            }
            // The whole 30-byte record is written back with only byte 28 changed.
            recordStore.setRecord(1,metaData,0,metaData.length);
            recordStore.closeRecordStore();
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public boolean isSoundEnabled(){
        boolean isEnable=false;
        try {
            this.recordStore=RecordStore.openRecordStore("lordladder",false);
            byte[] metaData=this.recordStore.getRecord(1);
            // Any value other than 1, or a failed read, reports the setting as disabled.
            if(metaData[28]==1)isEnable=true;
            recordStore.closeRecordStore();
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return isEnable;
    }

    public void setAnimationEnabled(boolean isEnable){
        try {
            this.recordStore=RecordStore.openRecordStore("lordladder",false);
            byte[] metaData=this.recordStore.getRecord(1);
            if(isEnable){
                metaData[29]=1;
            }
            else{
                metaData[29]=0;
            }
            recordStore.setRecord(1,metaData,0,metaData.length);
            recordStore.closeRecordStore();
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public boolean isAnimationEnabled(){
        boolean isEnable=false;
        try {
            this.recordStore=RecordStore.openRecordStore("lordladder",false);
            byte[] metaData=this.recordStore.getRecord(1);
            if(metaData[29]==1)isEnable=true;
            recordStore.closeRecordStore();
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return isEnable;
    }

    /**
     * Applies three offsets in one read-modify-write, so all three are saved together. Each index
     * must be 0 to 6; an index out of range throws inside the try and nothing is written. Passing
     * the same index twice adds both offsets.
     */
    public void addToCounters(int counterIndex1, int counterIndex2, int counterIndex3, int
                              offset1, int offset2, int offset3){
        try {
            this.recordStore = RecordStore.openRecordStore("lordladder", false);
            byte[] metaData = this.recordStore.getRecord(1);
            int[] counters=toCounters(metaData);
            counters[counterIndex1]+=offset1;
            counters[counterIndex2]+=offset2;
            counters[counterIndex3]+=offset3;
            // Each counter is written back little-endian into bytes i*4 to i*4+3. For example, 300
            // (0x12C) becomes 0x2C, 0x01, 0, 0. Sums wrap on int overflow, and bytes 28 and 29 are
            // left untouched.
            for(int i=0;i<counters.length;i++){
                metaData[i<<2]=(byte)counters[i];
                metaData[(i<<2)+1]=(byte)(counters[i]>>8);
                metaData[(i<<2)+2]=(byte)(counters[i]>>16);
                metaData[(i<<2)+3]=(byte)(counters[i]>>24);
            }
            recordStore.setRecord(1,metaData,0,metaData.length);
            recordStore.closeRecordStore();
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
    // The seven counters for the ladder; all read as 0 if the record cannot be read.
    public int[] getCounters(){
        int[] counters=new int[7];
        try {
            this.recordStore=RecordStore.openRecordStore("lordladder",false);
            // The array length comes from the record length divided by 4, which is 7 for the
            // 30-byte record.
            counters=toCounters(this.recordStore.getRecord(1));
            recordStore.closeRecordStore();
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return counters;
    }

    private int[] toCounters(byte[] metaData){
        //  记录按每4字节一个小端整数解析为计数器
        int[] counters=new int[metaData.length/4];
        for(int i=0;i<counters.length;i++){
            // Masking each byte with 0xff stops sign extension, so a stored 0xFF adds 255 and not
            // -1.
            counters[i]=(0x000000ff&metaData[i<<2])|((0x000000ff&metaData[(i<<2)+
                    1])<<8)|((0x000000ff&metaData[(i<<2)+2])<<16)|((0x000000ff&metaData[(i<<2)+3])<<24);
        }
        return counters;
    }
    //开始游戏时调用
    public void startApp()
    {
        //  片游戏画布设置为显示画布的当前窗口
        Display.getDisplay(this).setCurrent(this.gameCanvas);
        // startApp also runs when the app resumes from pause, so startThreads is called again on
        // every resume.
        this.gameCanvas.startThreads();
    }
    //暂停游戏时调用
    public void pauseApp()
    {
        this.gameCanvas.pauseGame();
    }
    //退出游戏时调用，停止游戏线程
    public void destroyApp(boolean unconditional)
    {
        this.gameCanvas.stop();
    }
    //游戏线程，反复循环绘制界面
    public void run() {
        // The loop exits only once isStopped returns true; destroyApp calls stop on the canvas.
        while(!this.gameCanvas.isStopped()){
             //  状态10、9、7时不刷新
             if(this.gameCanvas.state!=10&&this.
                gameCanvas.state!=9&&this.gameCanvas
                .state!=7){
             //  刷新界面
                 this.gameCanvas.repaint();
                 // serviceRepaints blocks until the pending paint has run, so repaint requests do
                 // not pile up between sleeps.
                 this.gameCanvas.serviceRepaints();
             }

             // The sleep runs even when painting is skipped, so the loop never spins without
             // pausing; interruptions are ignored.
             try{
                 //  线程睡眠1/100秒
                 Thread.sleep(10);
             }  catch(Exception e){}
        }
    }
}
