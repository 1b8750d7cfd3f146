package com.syneno.skyfilter.camerasky.picsky.models;

/**
 * One adjustment tool. The key is a CGE config format string with one %f, filled with the mapped
 * slider value divided by ratio; it is also the tool's identity in the combined adjust config.
 * constantProcess is the slider position that leaves the image unchanged.
 */
public class Adjust {

    private String name;

    private int idIcon;

    private String key;

    private float ratio;

    /**
     * The slider is centred on zero: progress minus half the maximum.
     */
    private boolean hasMinus;

    /**
     * The value applied is 100 minus the progress.
     */
    private boolean reverse;

    private int constantProcess;

    private int currentProcess;

    public Adjust(String name, int idIcon, String key, float ratio, boolean hasMinus, boolean reverse, int constantProcess) {
        this.name = name;
        this.idIcon = idIcon;
        this.key = key;
        this.ratio = ratio;
        this.hasMinus = hasMinus;
        this.reverse = reverse;
        this.constantProcess = constantProcess;
        this.currentProcess = constantProcess;
    }

    public String getName() {
        return name;
    }

    public int getIdIcon() {
        return idIcon;
    }

    public String getKey() {
        return key;
    }

    public float getRatio() {
        return ratio;
    }

    public boolean isHasMinus() {
        return hasMinus;
    }

    public boolean isReverse() {
        return reverse;
    }

    public int getConstantProcess() {
        return constantProcess;
    }

    public int getCurrentProcess() {
        return currentProcess;
    }

    public void setCurrentProcess(int currentProcess) {
        this.currentProcess = currentProcess;
    }
}
