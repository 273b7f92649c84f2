/*
 * Carries a total and an available memory figure as doubles plus an error flag; all three start at
 * 0 or false until set.
 */
package com.rentatix.live.vo;

public class MemoryVo { 

	private boolean isExistError;

	public boolean isExistError(){
		return isExistError; 
	}

	public void setExistError(boolean isExistError) {
		this.isExistError = isExistError;
	}

	private double totalMemory;
	private double availableMemory;

	public double getTotalMemory() {
		return totalMemory;
	}

	public void setTotalMemory(double totalMemory) {
		this.totalMemory = totalMemory;
	} 

	public double getAvailableMemory() {
		return availableMemory;
	}

	public void setAvailableMemory(double availableMemory) {
		this.availableMemory = availableMemory;
	}

}
