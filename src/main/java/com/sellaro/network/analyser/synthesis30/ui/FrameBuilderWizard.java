/*
 * Compares a bus of an existing model (b1 and the inherited signals) with a second signal set read
 * by openSignalCSV (signalsV2), and builds a parallel bus b2 that holds copies of b1's frames
 * filled with the matching signals of the second set. Matching is by exact signal name, and the
 * result is recorded in the change-status maps as New, Deleted, Changed or Unchanged.
 * initializeWizard selects the buses by cluster name and then runs init, which fills the maps, the
 * display lists and the per-frame and per-signal statuses. generateFrames and searchCandidateFrame
 * place unmapped signals using bit masks kept by the optimizer. The image and action getters read
 * the same status maps for a tree view.
 */
package com.sellaro.network.analyser.synthesis30.ui;

import autosar3x.system.fibex.fibex4can.cantopology.CanCluster;

import embedded.system.kernel.m2.Allocation;
import embedded.system.kernel.m2.Bus;
import embedded.system.kernel.m2.CyclicTrigger;
import embedded.system.kernel.m2.ECU;
import embedded.system.kernel.m2.Frame;
import embedded.system.kernel.m2.FunctionCall;
import embedded.system.kernel.m2.Matrix;
import embedded.system.kernel.m2.Signal;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import network.analyser.synthesis.FrameBuilder;

import org.eclipse.swt.graphics.Image;

public class FrameBuilderWizard extends FrameBuilder {
	/**
	 * Signals of the second set; openSignalCSV moves them here out of the inherited signals list.
	 */
	private ArrayList<Signal> signalsV2 = new ArrayList<>();
	/**
	 * Each b1 frame mapped to its copy on b2, filled by createNewFrames.
	 */
	private HashMap<Frame, Frame> mapFrames;
	/**
	 * Model signal to the same-named signal of the second set; model signals with no match have no
	 * entry.
	 */
	private HashMap<Signal, Signal> mapSignals;
	
	/**
	 * b1 is the model bus whose name matches the cluster; b2 is a new bus with the same name,
	 * speed and label that receives the copied frames.
	 */
	public Bus b1;
	public Bus b2;
	
	/**
	 * Rebuilt by computeStatus, except DeadLineMissed, which only checkTimingStatus sets or
	 * clears.
	 */
	public HashMap<Frame,FrameStatus> frameStatus = new HashMap<>();
	public HashMap<Frame, ChangeStatus> framesChangeStatus = new HashMap<>();
	
	/**
	 * Actions chosen through setAction; a frame without an entry falls back to getDefaultAction.
	 */
	private HashMap<Frame,ActionEnum> frameActions = new HashMap<>();
	
	public HashMap<Signal,SignalStatus> signalStatus = new HashMap<>();
	public HashMap<Signal, ChangeStatus> signalsChangeStatus = new HashMap<>();
	
	private HashMap<Signal,ActionEnum> signalActions =new HashMap<>();
	
	/**
	 * Display rows: frames in ascending id first, then signals in descending size, as ordered by
	 * indexForInsert.
	 */
	private ArrayList<Object> newList ;
	private ArrayList<Object> oldList = new ArrayList<>();

	private ConstrainedCanMatrixOptimizer optimizer;

	public FrameBuilderWizard () {
		this.newList=new ArrayList<>();
	}

	/**
	 * The inherited signals list is cleared once its contents are copied, so a later openCSV
	 * leaves only the model's signals in it.
	 */
	public void openSignalCSV (File csvSignalFile) {
		fields = new HashMap<>();
		cells = new ArrayList<>();
		// A missing file leaves fields and cells emptied and signalsV2 as it was.
		if (!csvSignalFile.exists()) return;
		basicRead(csvSignalFile);
		createItems();
		signalsV2 = new ArrayList<> ();
		signalsV2.addAll(signals);
		signals.clear();
	}

	@Override
	public boolean openCSV(File csvFile) {
		cells = new ArrayList<>();
		if (!csvFile.exists()) return false;
		basicRead(csvFile);
		createItems();
		return true;
	}
	
	/**
	 * Builds the allocations for bus b against the second signal set: model allocations whose
	 * signal has a same-named match, plus a proxy allocation for each second-set signal not yet on
	 * a b2 frame, all kept largest size first.
	 */
	protected ArrayList<Allocation> allocationsFilter (Bus b) {
		ArrayList<Allocation> res = new ArrayList<Allocation> ();
		// signals already mapped
		for (Allocation a: allocations) {
			// Buses are compared by name, so an allocation on any bus object with this name is
			// taken.
			if (Objects.equals(a.getBus().getName(), b.getName())) {
				Signal s2 = searchInV2(a.getSignal());
				// Model signals with no same-named match in the second set are dropped.
				if (s2 == null) continue;
				Allocation aa=new Allocation(a.getFlow(), a.getFunctionCall(), a.getEcu(), b, s2, a.getCycle());
				addAllocationToFilter(res, aa);
			}
		}
		// New signals not mapped -> add proxy fct calls
		for (Signal s2: signalsV2) {
			if (s2.getFrame(b2) == null) {
				Allocation aa=null;
				for (Allocation a:res) {
					// An existing entry counts only when its bus is the b2 object itself and its
					// signal is this very object.
					if (a.getBus()==b2 && a.getSignal()==s2) { aa=a;}
				}
				if (aa==null) {
					// The proxy gets a synthetic function call with a cyclic trigger at the
					// signal's own cycle and no flow.
					CyclicTrigger trig=new CyclicTrigger(s2.getCycle(), 0.0, 0.0);
					FunctionCall fct=new FunctionCall("UNKNOW_"+s2.getName(), s2.getEcu(), null, 0.0, 0, trig);
					Allocation proxyAlloc=new Allocation(null, fct , s2.getEcu(), b, s2, s2.getCycle());
					addAllocationToFilter(res, proxyAlloc);
				}
			}
		}
		return res;
	}
	/**
	 * Inserts after every leading entry whose size is not smaller, keeping the list in descending
	 * size and equal sizes in arrival order; sizes 16,8,8,4 with a new 8 give k=3 and 16,8,8,8,4.
	 */
	private void addAllocationToFilter(ArrayList<Allocation> res,
			Allocation aa) {
		int sz=aa.getSize();
		int k=0;
		for (int i=0;i<res.size();i++) {
			Allocation a2=res.get(i);
			if (a2.getSize() < sz) break;
			k++;
		}
		res.add(k,aa);
	}
	
	/**
	 * Places the signal at the first free run of the frame's bit mask; needs optimizer to be set
	 * by init or generateFrames. The mask is built fresh and not kept, and the frame's change
	 * status is left alone.
	 */
	public boolean insertSignal(Frame fr,Signal sig) {
		int n=fr.getMaxSize();
		ArrayList<Boolean> bits=optimizer.initBitsMask(fr,n);
		int p=possiblePosition(fr, sig, bits, n);
		if (p >= 0) {
			sig.addFrame(fr);
			fr.getSignals().add(sig);
			sig.setPosition(p, fr);
			fr.updateDLC();
			return true;
		}
		return false;
	}
	
	public void generateFrames (Bus b) {
		ArrayList<Allocation> allocs=allocationsFilter(b);
		// Signals the user marked DoNotMap are removed before optimising.
		allocs.removeIf(a -> signalActions.get(a.getSignal()) == ActionEnum.DoNotMap);
		ArrayList<ECU> listEcus=new ArrayList<>();
		for (Allocation a: allocs) {
			ECU e=a.getEcu();
			// ECUs are listed once each, in order of first appearance.
			if (!listEcus.contains(e))listEcus.add(e);
		}
		// Replaces the optimizer that init created for b2, so later searches use this bus's masks.
		optimizer=new ConstrainedCanMatrixOptimizer(b,this);
		optimizer.generateFrames(listEcus, allocs);
	}


	/**
	 * First-fit search for sig.getSize() consecutive free bits among the first n mask entries;
	 * bits 1,0,0,1,0,0,0 with size 3 reset at bit 3 and return 4. A signal of size zero always
	 * gets -1.
	 */
	private int possiblePosition(Frame fr, Signal sig, ArrayList<Boolean> bits,
			int n) {
		int z=sig.getSize();
		int k=0;
		int p=-1;
		for (int i=0;i<n;i++) {
			if (!bits.get(i)) {
				k++;
				if (p<0) p=i;
			}
			else {
				if (p>=0) {
					k=0; p=-1;
				}
			}
			if (k==z) {
				return p;
			}
		}
		return -1;
	}
	
	/**
	 * Tries bus b's frames in order and places the signal in the first that fits: level 0 accepts
	 * any frame of the same ECU with room, level 1 also needs the frame period to equal the
	 * optimizer's computed cycle, and higher levels also need matching function calls when the
	 * frame has signals. Signals already on b, sporadic or marked DoNotMap are left as they are.
	 */
	protected void searchCandidateFrame (Bus b,Allocation a,int strategieLevel) {
		Signal sig = a.getSignal();
		Frame fr = sig.getFrame(b);
		if (fr != null) return;
		if (sig.isSporadic()) return;
		if (signalActions.get(sig) == ActionEnum.DoNotMap) return;
		for (Frame f: b.getFrames()) {
			ChangeStatus status=framesChangeStatus.get(f);
			if (status != ChangeStatus.DoNotChange) {
				if (f.getEcu() == sig.getEcu()) {
					// Uses the masks held by the optimizer, so placements made through
					// acceptCandidateFrame stay visible to later calls.
					ArrayList<Boolean> bits = optimizer.getBitsMasks().get(f);
					int p = possiblePosition(f, sig, bits, f.getMaxSize());
					if (p >= 0) {
						if (strategieLevel == 0) {
							acceptCandidateFrame(sig,f,bits,p);
							return;
						}
						if (f.getPeriod() == optimizer.computeCycle(a,sig)) {
							if (strategieLevel == 1) {
								acceptCandidateFrame(sig,f,bits,p);
								return;
							}
							if (f.getSignals().size() > 0) {
								// if first signal linked to same proxy call than sig
								Signal s2 = f.getSignals().get(0);
								Allocation aa = null;
								// The last inherited allocation for the frame's first signal wins;
								// if none exists, the frame is passed over.
								for (Allocation a2: allocations) if (a2.getSignal() == s2) aa = a2;
								if (aa != null) {
									FunctionCall aafc = aa.getFunctionCall();
									FunctionCall afc =a.getFunctionCall();
									// Two distinct function calls reject the frame; a missing call
									// on either side accepts it.
									if (aafc != null && afc != null && aafc != afc) continue;
									acceptCandidateFrame(sig,f,bits,p);
									return;
								}
							}
							else {
								acceptCandidateFrame(sig,f,bits,p);
								return;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Marks bits p to p+size-1 as taken in the given mask, so p plus the signal size must not
	 * exceed the mask length, and flags the frame as Changed.
	 */
	public void acceptCandidateFrame(Signal sig, Frame f, ArrayList<Boolean> bits, int p) {
		sig.addFrame(f);
		f.getSignals().add(sig);
		sig.setPosition(p, f);
		for (int i=0;i<sig.getSize();i++)
			bits.set(i+p,true);
		f.updateDLC();
		this.framesChangeStatus.put(f, ChangeStatus.Changed);
	}	

	
	/** The signals that the tree adds to the frames of the model. */
	public ArrayList<Signal> getInsertedSignals () {
		ArrayList<Signal> res=new ArrayList<>();
		for (Frame f1:b1.getFrames()) {
			for (Signal s:mapFrames.get(f1).getSignals()) {
				if (!f1.getSignals().contains(searchInV1(s))) res.add(s);
			}
		}
		return res;
	}

	/** The frames of the tree that the model lacks, those with signals. */
	@Override
	public ArrayList<Frame> getGeneratedFrames() {
		// Frames on b2 that are not copies made by createNewFrames and hold at least one signal.
		ArrayList<Frame> res=new ArrayList<>();
		for (Frame f:b2.getFrames()) {
			if (!mapFrames.containsValue(f) && f.getSignals().size() > 0) res.add(f);
		}
		return res;
	}
	
	/**
	 * Distinct b2 frames that received inserted signals, in order of first appearance.
	 */
	public ArrayList<Frame> getCompletedFrames () {
		ArrayList<Frame> res=new ArrayList<>();
		for (Signal s:getInsertedSignals()) {
			Frame f=s.getFrame(b2);
			if (!res.contains(f)) res.add(f);
		}
		return res;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Signal> getNewSignals() {
		return this.signalsV2;
	}

	/**
	 * Second-set signals that have no frame on b2.
	 */
	public ArrayList<Signal> getUnaffectedSignals () {
		ArrayList<Signal> res=new ArrayList<>();
		for (Signal s:this.signalsV2) {
			Frame f=s.getFrame(b2);
			if(f==null) {
				res.add(s);
			}
		}
		return res;
	}
	
	/**
	 * The cluster's short name selects b1 and b2, which init then uses.
	 */
	public void initializeWizard(CanCluster cluster) {
		String channelName = cluster.getShortName();
		linkBuses(channelName);
		init();
	}

	/**
	 * The order matters: mapSignals must exist before frames are copied, frame tags read the
	 * signal tags, defaults apply only to signals left unplaced, and the lists and statuses read
	 * the tags. initializeLists reads b1, so b1 must have been found.
	 */
	public void init() {
		optimizer=new ConstrainedCanMatrixOptimizer(b2,this);
		linkSignals();
		createNewFrames();
		setDefaultValues();
		initializeLists();
		computeStatus(b1);
		computeStatus(b2);
	}

	private void setDefaultValues() {
		for (Signal s2 : signalsV2) {
			if (s2.getFrame(b2) == null) {
				// Only missing values are filled, and only for signals not yet on a b2 frame.
				if (s2.getCycle()==null) s2.setCycle(10000.0);
				if (s2.getDeadline()==null) s2.setDeadline(1000.0);
				if (s2.getJitter()==null) s2.setJitter(0.0);
			}
		}
	}

	/**
	 * Matrix buses are searched first, and the plain bus list only if none matched; the last match
	 * wins. With no match, b1 and b2 stay null.
	 */
	private void linkBuses(String channelName) {
		for (Matrix m:matrixes) {
			Bus b=m.getBus();
			if (b.getName().equals(channelName)) {
				b1=b;
				b2=new Bus(b.getName(),b.getSpeed(),b.getTechnoLabel());
			}
		}
		if (b1 == null) {
			for (Bus b : buses) {
				if (b.getName().equals(channelName)) {
					b1 = b;
					b2 = new Bus(b.getName(), b.getSpeed(), b.getTechnoLabel());
				}				
			}
		}
	}

	
	private void linkSignals() {
		mapSignals=new HashMap<>();
		for (Signal s1:this.signals) {
			Signal s2=searchInV2(s1);
			if (s2 == null) {
				// A model signal with no same-named match is Deleted and gets no mapping.
				this.signalsChangeStatus.put(s1, ChangeStatus.Deleted);
				continue;
			}
			mapSignals.put(s1,s2);
			this.tagChanges(s1, s2);
		}
		for (Signal s2:this.signalsV2) {
			Signal s1=searchInV1(s2);
			if (s1 == null ) {
				// Second-set signals absent from the model start as New and NotMapped.
				this.signalsChangeStatus.put(s2, ChangeStatus.New);
				this.signalStatus.put(s2, SignalStatus.NotMapped);
			}
		}
	}
	
	
	/**
	 * Each copy keeps the id, deadline, DLC, ECU and trigger of its b1 frame, and matched signals
	 * keep their model bit position; unmatched model signals are left out.
	 */
	public void createNewFrames() {
		mapFrames=new HashMap<>();
		if (b1==null) return;
		for (Frame f1:b1.getFrames()) {
			Frame f2=new Frame(f1.getName(),f1.getFrameId(),f1.getDeadline(),f1.getDlc(), b2, f1.getEcu(), f1.getTrigger());
			mapFrames.put(f1,f2);
			for (Signal s1: f1.getSignals()) {
				Signal s2=this.mapSignals.get(s1);
				if (s2 != null) {
					f2.getSignals().add(s2);
					s2.addFrame(f2);
					int i=s1.getPosition(f1);
					s2.setPosition(i,f2);
				}
			}
			tagChanges(f1,f2);
		}
	}
	
	/**
	 * oldList gets the b1 frames plus every New signal; newList gets the b2 frames plus the New
	 * signals not yet placed.
	 */
	public void initializeLists() {
		this.oldList.clear();
		this.newList.clear();
		for (Frame f1:b1.getFrames()) {
			int i=indexForInsert(f1,oldList);
			this.oldList.add(i,f1);
		}
		for (Frame f2:b2.getFrames()) {
			int i=indexForInsert(f2,newList);
			this.newList.add(i,f2);
		}
		for (Signal s2:this.signalsV2) {
			if (this.signalsChangeStatus.get(s2) == ChangeStatus.New) {
				int i=indexForInsert(s2,oldList);
				this.oldList.add(i,s2);
				if (s2.getFrame(b2) == null) {
					int j=indexForInsert(s2,newList);
					this.newList.add(j,s2);
				}
			}
		}
	}

	/**
	 * Counts frames with a smaller id, so ascending order holds and a new id goes before equal
	 * ones; ids 1,5,9 with a new 5 give index 1.
	 */
	private int indexForInsert(Frame fr, ArrayList<Object> list) {
		int i=0;
		for (Object obj:list) {
			if (obj instanceof Frame) {
				Frame f=(Frame)obj;
				if (f.getFrameId() < fr.getFrameId()) i++;
			}
		}
		return i;
	}
	
	/**
	 * Skips every frame and each larger signal, placing signals after all frames in descending
	 * size; this holds because frames are inserted first.
	 */
	private int indexForInsert(Signal sig,ArrayList<Object> list) {
		int i=0;
		for (Object obj: list) {
			if (obj instanceof Frame) i++;
			if (obj instanceof Signal) {
				Signal s=(Signal)obj;
				if (s.getSize() > sig.getSize()) {
					i++;
				}
			}
		}
		return i;
	}
	

	private void tagChanges(Signal s1, Signal s2) {
		// Missing timing values of the second-set signal are taken from the model signal.
		if (s2.getCycle()==null) s2.setCycle(s1.getCycle());
		if (s2.getDeadline()==null) s2.setDeadline(s1.getDeadline());
		if (s2.getJitter()==null) s2.setJitter(s1.getJitter());
		// Change is judged on size alone, and both signals get the same tag.
		if (s1.getSize() != s2.getSize())  {
			this.signalsChangeStatus.put(s1, ChangeStatus.Changed);
			this.signalsChangeStatus.put(s2, ChangeStatus.Changed);
		}
		else {
			this.signalsChangeStatus.put(s1, ChangeStatus.Unchanged);
			this.signalsChangeStatus.put(s2, ChangeStatus.Unchanged);
		}
	}

	/**
	 * Both frames are Changed if any signal of either one is not tagged Unchanged, including
	 * signals with no tag.
	 */
	private void tagChanges(Frame f1,Frame f2) {
		if (f1 != null) {
			for (Signal s: f1.getSignals()) {
				if (this.signalsChangeStatus.get(s) != ChangeStatus.Unchanged) {
					this.framesChangeStatus.put(f1, ChangeStatus.Changed);
					this.framesChangeStatus.put(f2, ChangeStatus.Changed);
					return;
				}
			}
		}
		for (Signal s:f2.getSignals()) {
			if (this.signalsChangeStatus.get(s) != ChangeStatus.Unchanged) {
				this.framesChangeStatus.put(f1,ChangeStatus.Changed);
				this.framesChangeStatus.put(f2, ChangeStatus.Changed);
				return;
			}
		}
		this.framesChangeStatus.put(f1,ChangeStatus.Unchanged);
		this.framesChangeStatus.put(f2,ChangeStatus.Unchanged);
	}

	

	public void computeStatus(Bus b) {
		for (Frame f: b.getFrames()) {
			this.computeStatus(f);
		}
	}

	/**
	 * Per-signal results set the frame status, with later signals overriding earlier ones. Empty
	 * and Oversized come next, and any status set by then is final; otherwise Full, then
	 * NonOptimized when the DLC from size2dlc, times 8 bits, exceeds the used size, then Fine.
	 */
	private void computeStatus(Frame f) {
		ArrayList<Signal> fSignals = f.getSignals();
		// recomputed from scratch but for the timing analysis' verdict
		if (frameStatus.get(f)!=FrameStatus.DeadLineMissed) frameStatus.remove(f);
		for (Signal s:fSignals) if (signalStatus.get(s)!=SignalStatus.DeadlineMissed) signalStatus.remove(s);
		for (Signal s:fSignals) {
			computeStatus(s,f);
			if (this.signalStatus.get(s)==SignalStatus.Overlap) frameStatus.put(f, FrameStatus.SignalsOverlap);
			if (this.signalStatus.get(s)==SignalStatus.ToSlowFrame) frameStatus.put(f, FrameStatus.ToFastSignal);
			if (this.signalStatus.get(s)==SignalStatus.DeadlineMissed) frameStatus.put(f, FrameStatus.DeadLineMissed);
		}
		if (fSignals.size()==0) frameStatus.put(f, FrameStatus.Empty);
		int sz=f.computeSize();
		// Segmented frames may exceed 64 bits without being Oversized.
		if (sz > 64 && !f.isSegmented()) this.frameStatus.put(f, FrameStatus.Oversized);
		if (this.frameStatus.get(f)!=null) return;
		if (sz==64) frameStatus.put(f,FrameStatus.Full);
		if (this.size2dlc(sz)*8-sz>0) frameStatus.put(f,FrameStatus.NonOptimized);
		if (frameStatus.get(f)==null) frameStatus.put(f,FrameStatus.Fine);
	}
	
	/**
	 * Later checks overwrite earlier ones: WrongECU, then ToSlowFrame, Overlap and
	 * WrongPositionInFrame. A signal still NotMapped or untagged ends as Fine.
	 */
	private void computeStatus(Signal s, Frame f) {
		if (s.getEcu() != null && s.getEcu()!=f.getEcu()) {
			frameStatus.put(f, FrameStatus.MultipleEcu); 
			signalStatus.put(s, SignalStatus.WrongECU);
		}
		double c=s.getCycle();
		// Only a positive cycle shorter than the frame period is flagged.
		if (c>0 && c < f.getPeriod()) {
			signalStatus.put(s, SignalStatus.ToSlowFrame);
		}
		int p1=s.getPosition(f);
		int sz1=s.getSize();
		for (Signal s2:f.getSignals()) {
			if (s != s2) {
				int p2=s2.getPosition(f);
				int sz2=s2.getSize();
				// Ranges overlap when they start together or the lower one reaches past the
				// other's start; 0+8 against position 4 overlaps, against position 8 it does not.
				if (p1 == p2 || (p1<p2 && p1+sz1 > p2) || (p1>p2 && p2+sz2>p1)) {
					this.signalStatus.put(s,SignalStatus.Overlap);
					this.signalStatus.put(s2,SignalStatus.Overlap);
				}
			}
			else {
				if (p1+sz1 > 64 && !f.isSegmented()) signalStatus.put(s, SignalStatus.WrongPositionInFrame);
			}
		}		
		if (this.signalStatus.get(s)==SignalStatus.NotMapped) this.signalStatus.put(s,SignalStatus.Fine);
		if (this.signalStatus.get(s) == null) signalStatus.put(s,SignalStatus.Fine);
	}

	/**
	 * Compares a response time with the frame deadline and each signal deadline. Structural errors
	 * are kept, a deadline miss that is met again triggers a fresh computeStatus, and a new miss
	 * overrides the status.
	 */
	public void checkTimingStatus(Frame fr,double responseTime) {
		boolean ok = responseTime <= fr.getDeadline();
		FrameStatus status=this.frameStatus.get(fr);
		if (status==FrameStatus.Oversized) return; // oversized
		if (status==FrameStatus.SignalsOverlap) return; // overlapping signals
		if (status==FrameStatus.MultipleEcu) return;
		if (status==FrameStatus.DeadLineMissed && ok) {
			this.frameStatus.put(fr, null); // some computation needed
			this.computeStatus(fr);
		}
		if (!ok)this.frameStatus.put(fr, FrameStatus.DeadLineMissed);
		for (Signal sig:fr.getSignals()) {
			boolean ok2= responseTime <= sig.getDeadline();
			SignalStatus status2=this.signalStatus.get(sig);
			if (status2==SignalStatus.Overlap) continue;
			if (status2==SignalStatus.WrongECU) continue;
			if (status2==SignalStatus.WrongPositionInFrame) continue;
			if (status2==SignalStatus.DeadlineMissed && ok2) {
				this.signalStatus.put(sig, null);
				this.computeStatus(sig, fr);
			}
			if (!ok2) this.signalStatus.put(sig, SignalStatus.DeadlineMissed);
		}
	}

	
	/**
	 * A null frame marks the signal NotMapped; a null signal recomputes only the frame.
	 */
	public void updateStatus(Signal s, Frame f) {
		if (f==null) {
			this.signalStatus.put(s,SignalStatus.NotMapped);
			return;
		}
		if (s==null) this.computeStatus(f);
		else  {
			this.computeStatus(s, f);
			this.computeStatus(f);
		}
	}


	/**
	 * Linear lookup by exact name; the first match wins.
	 */
	private Signal searchInV1 (Signal sig) {
		String sigName=sig.getName();
		for (Signal s:signals) {
			if (s.getName().equals(sigName)) return s;
		}
		return null;
	}

	private Signal searchInV2 (Signal sig) {
		String sigName=sig.getName();
		for (Signal s:signalsV2) {
			if (s.getName().equals(sigName)) return s;
		}
		return null;
	}

	public ArrayList<Object> getNewList() {
		return newList;
	}

	public ArrayList<Object> getOldList() {
		return oldList;
	}
	
	public Image getErrorImage (Signal element) {
		SignalStatus key=this.signalStatus.get(element);
		// Statuses outside the listed cases fall through to the wrongEcu icon.
		switch(key){
		case Fine: return getImage("icons/ok.ico");
		case ToSlowFrame: return getImage("icons/slow.ico");
		case Overlap: return getImage("icons/overlap.ico");
		case DeadlineMissed:return getImage("icons/deadline.ico");
		case WrongECU: return getImage("icons/wrongEcu.ico");
		case NotMapped:return getImage("icons/unmapped.ico");
		case WrongPositionInFrame: return getImage("icons/wrongPosition.ico");
		}
		return getImage("icons/wrongEcu.ico");
	}
	
	
	public Image getErrorImage (Frame element) {
		FrameStatus key=this.frameStatus.get(element);
		switch(key){
		case Empty: return getImage("icons/emptyframe.ico");
		case Oversized: return getImage("icons/oversize.ico");
		case SignalsOverlap: return getImage("icons/overlap.ico");
		case MultipleEcu : return getImage("icons/wrongEcu.ico");
		case DeadLineMissed: return getImage("icons/deadline.ico");
		case ToFastSignal: return getImage("icons/slow.ico");
		case NonOptimized: return getImage("icons/nonoptimized.ico");
		case Fine: return getImage("icons/framefine.ico");
		case Full : return getImage("icons/full.ico");
		}
		return getImage("error.gif");
	}
	
	public Image getChangeImage (Signal element) {
		ChangeStatus key=this.signalsChangeStatus.get(element);
		switch(key){
		case Changed : return getImage("icons/changedsignal.ico");
		case Unchanged : return getImage("icons/signal.ico");
		case Deleted : return getImage("icons/deletedsignal.ico");
		case New : return getImage("icons/newsignal.ico");
		}
		return getImage("error.gif");
	}
	
	public Image getChangeImage (Frame element) {
		ChangeStatus key=this.framesChangeStatus.get(element);
		switch(key){
		case Changed : return getImage("icons/changedframe.ico");
		case Unchanged : return getImage("icons/frame.ico");
		case Deleted : return getImage("icons/deletedframe.ico");
		case New : return getImage("icons/newframe.ico");
		case DoNotChange: return getImage("icons/lockedFrame.ico");
		}
		return getImage("error.gif");
	}
	

	private Image getImage(String imageName) {
		return SwtResources.getSharedInstance(SwtResources.class).getImage(imageName);
	}

	/**
	 * An explicit action wins; otherwise the action follows the current status, and objects that
	 * are neither signal nor frame are kept as they are.
	 */
	public ActionEnum getAction(Object element) {
		if (element instanceof Signal) {
			Signal sig = (Signal)element;
			ActionEnum a=signalActions.get(sig);
			if (a==null) return getDefaultAction(this.signalStatus.get(sig));
			return a;
		}
		if (element instanceof Frame) {
			Frame fr= (Frame) element;
			ActionEnum a=frameActions.get(fr);
			if (a==null) return getDefaultAction(this.frameStatus.get(fr));
			return a;
		}
		return ActionEnum.KeepWithoutChange;
	}
	
	public void setAction (Object element, ActionEnum action) {
		if (element instanceof Signal) {
			Signal sig=(Signal)element;
			signalActions.put(sig,action);
		}
		if (element instanceof Frame) {
			Frame fr=(Frame)element;
			frameActions.put(fr,action);
		}
	}
	
	/**
	 * Only Empty, which maps to Remove, and Oversized, which maps to Split, differ from
	 * KeepWithoutChange.
	 */
	private ActionEnum getDefaultAction(FrameStatus status) {
		if (status==FrameStatus.Empty) return ActionEnum.Remove;
		if (status==FrameStatus.Oversized) return ActionEnum.Split;
		if (status==FrameStatus.SignalsOverlap) return ActionEnum.KeepWithoutChange;
		if (status==FrameStatus.MultipleEcu) return ActionEnum.KeepWithoutChange;
		if (status==FrameStatus.DeadLineMissed) return ActionEnum.KeepWithoutChange;
		if (status==FrameStatus.ToFastSignal) return ActionEnum.KeepWithoutChange;
		if (status==FrameStatus.NonOptimized) return ActionEnum.KeepWithoutChange;
		if (status==FrameStatus.Fine) return ActionEnum.KeepWithoutChange;
		if (status==FrameStatus.Full) return ActionEnum.KeepWithoutChange;
		return ActionEnum.KeepWithoutChange;
	}

	/**
	 * Overlap and WrongPositionInFrame map to MoveInFrame, WrongECU to Remove and NotMapped to
	 * AnyFrame; every other status is kept unchanged.
	 */
	private ActionEnum getDefaultAction(SignalStatus status) {
		if (status==SignalStatus.Fine) return ActionEnum.KeepWithoutChange;
		if (status==SignalStatus.ToSlowFrame) return ActionEnum.KeepWithoutChange;
		if (status==SignalStatus.Overlap) return ActionEnum.MoveInFrame;
		if (status==SignalStatus.DeadlineMissed) return ActionEnum.KeepWithoutChange;
		if (status==SignalStatus.WrongECU) return ActionEnum.Remove;
		if (status==SignalStatus.NotMapped) return ActionEnum.AnyFrame;
		if (status==SignalStatus.WrongPositionInFrame) return ActionEnum.MoveInFrame;
		return ActionEnum.KeepWithoutChange;
	}
}
