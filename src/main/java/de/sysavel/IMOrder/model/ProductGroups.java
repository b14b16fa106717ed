/*
 * Parses a semicolon-separated product group listing into four ordered lists of ProductGroup
 * (manufacturer and three group levels) plus a flat list of allowed combinations, then narrows
 * those lists as the user picks one value per level. The constructor switches sections on header
 * rows whose second and third fields are both X. It strips a shared id prefix, taken from
 * IMService or computed once by findAndSetNumberPrefix, and fills per-type dictionaries from group
 * number to list position. selectIndexForGroup records picks in order and uses filterThroughGroup
 * to rebuild filteredGroups, which elementsForProductGroup returns; nameForIndexInGroup turns a
 * group number back into its full id.
 */
package de.sysavel.IMOrder.model;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.ProductGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ProductGroups {
	/**
	 * Group type constants double as indexes into the per-type arrays and as offsets inside each
	 * four-slot block of groupCombinations; ANY_GROUP marks a type with no pick.
	 */
	public static int ANY_GROUP = -1;
	public static int groupTypeHersteller = 0;
	public static int groupTypeGroup1 = 1;
	public static int groupTypeGroup2 = 2;
	public static int groupTypeGroup3 = 3;
	public static int numberOfProductGroupTypes = 4;
	
	/**
	 * Group types in the order the user picked them; each picked type is filtered only by picks
	 * made before it.
	 */
	ArrayList selectedGroupsInOrder = new ArrayList();
	/**
	 * Picked group number per type, or ANY_GROUP; reset fills all four slots with ANY_GROUP.
	 */
	int [] selectedIndexes;
	/**
	 * Stays null until the first selectIndexForGroup call, so elementsForProductGroup falls back
	 * to the full lists until then.
	 */
	ArrayList[] filteredGroups;
	ArrayList groupsToRefresh;
	
	/**
	 * Common id prefix that is stripped from group numbers while parsing and prepended again by
	 * nameForIndexInGroup.
	 */
	String _indexPrefix = ""; 
	
	/**
	 * Each dictionary maps a group number, written in decimal without leading zeros, to that
	 * group's position in the matching productGroups list.
	 */
	HashMap<String,Integer> herstellerDict = null;
	HashMap<String,Integer> gruppe1Dict = null;
	HashMap<String,Integer> gruppe2Dict = null;
	HashMap<String,Integer> gruppe3Dict = null;
		
	/**
	 * Flat list read in blocks of four ints (manufacturer, group1, group2, group3); 0 fills a slot
	 * that a combination leaves open.
	 */
	ArrayList<Integer>groupCombinations;
	ArrayList[] productGroups;
	int numberOfCombinations;

	public ProductGroups(String pg) {
		// The prefix comes from IMService when it is set there; otherwise it is computed from this
		// text and stored in IMService by getPosArEquals.
		if(IMService.sharedInstance().getProductGroupsPrefixIndex() == null)
			findAndSetNumberPrefix(pg);
		else
			_indexPrefix = IMService.sharedInstance().getProductGroupsPrefixIndex();
		
		String [] lines = pg.split("\n");
		Boolean changeGroupType = false;
		String _currentGroupName = "";
		Integer index_counter = 0;
		herstellerDict = new HashMap<String, Integer>();
		gruppe1Dict = new HashMap<String, Integer>();
		gruppe2Dict = new HashMap<String, Integer>();
		gruppe3Dict = new HashMap<String, Integer>();
		
		productGroups = new ArrayList[numberOfProductGroupTypes];
		
		// the order of arrays matters: if sorting of arrays is changed check relations of the index constants
		ArrayList<ProductGroup> hersteller = new ArrayList<ProductGroup>();
		ArrayList<ProductGroup> group1= new ArrayList<ProductGroup>();
		ArrayList<ProductGroup> group2= new ArrayList<ProductGroup>();
		ArrayList<ProductGroup> group3= new ArrayList<ProductGroup>();
		
		productGroups[groupTypeHersteller] = hersteller;
		productGroups[groupTypeGroup1] = group1;
		productGroups[groupTypeGroup2] = group2;
		productGroups[groupTypeGroup3] = group3;
		
		String group = null;
		ArrayList sectionGroups = null;
		int kombiCounter = 0;
		int lineArLength = 0;
		groupCombinations = new ArrayList();
		
		for (String line : lines) {
			// The -1 limit keeps trailing empty fields, so a KOMBI row with empty last columns
			// still yields four elements.
			String [] origElements = line.split(";", -1);
			lineArLength = origElements.length;
			
			// Parsing stops at the first line with no semicolon, such as an empty line.
			if(lineArLength <= 1) break;
			
			changeGroupType = false;
			Boolean lineContainsNumberGroup3Element = line.startsWith("KOMBI");
			
			ArrayList<String> arElements = new ArrayList<String>();
			for (String _string : origElements) {
				// Fields on a line starting with KOMBI keep the prefix; fields on all other lines
				// lose its first occurrence.
				if(_string.startsWith(_indexPrefix)) {
					if(!lineContainsNumberGroup3Element)
						arElements.add(_string.replaceFirst(_indexPrefix, ""));
					else
						arElements.add(_string);
				} else {
					arElements.add(_string);
				}
			}
			
			String [] elements = new String[origElements.length];
			elements = arElements.toArray(elements);
			
			if(elements.length <= 1) break;
			
			// Header detected - hersteller, group1, group2, group3 or "KOMBI" or "AKTIONEN"
			if (elements[1].equals("X") && elements[2].equals("X")) {
				group = elements[0];
				
				/* the whole AKTIONEN section is ignored */
				if("KOMBI".equals(group))
				{
					changeGroupType = true;
				} else {
					if("AKTIONEN".equals(group)) {
										
					}
					else {
						// productGroupFromString gives -1 for other names, so a header must be one
						// of the four section names, KOMBI or AKTIONEN.
						sectionGroups = productGroups[productGroupFromString(group)];	
					}
				}
				// reset index because of a new header row
				index_counter = 0;
				continue;
				
			} else if ("AKTIONEN".equals(group)) {
				continue;
			} else if ("KOMBI".equals(group)) {
				// kombiCounter always equals the current list size, so these indexed adds append
				// one four-slot block; an empty cell becomes 0.
				groupCombinations.add((kombiCounter+ProductGroups.groupTypeHersteller), Integer.parseInt(( "".equals(elements[0]) ? "0" : elements[0])));
				groupCombinations.add((kombiCounter+ProductGroups.groupTypeGroup1), Integer.parseInt(("".equals(elements[1]) ? "0" : elements[1])));
				groupCombinations.add((kombiCounter+ProductGroups.groupTypeGroup2), Integer.parseInt(("".equals(elements[2]) ? "0" : elements[2])));
				groupCombinations.add((kombiCounter+ProductGroups.groupTypeGroup3), Integer.parseInt(("".equals(elements[3]) ? "0" : elements[3])));
				
				kombiCounter += ProductGroups.numberOfProductGroupTypes;
			}else {
				// Leading zeros are counted so the id can be rebuilt later: "0042" gives position
				// 42 and length 4 - 2 = 2.
				int position = Integer.parseInt(elements[0]);
				String name = elements[1];
				int length = 0;
				if(elements[0] != null && elements[0].startsWith("0")) {
					length = (((elements[0]).length() - String.valueOf(position).length()));
				}
				ProductGroup productGroup = new ProductGroup(position, name, length);
				// sectionGroups is the list chosen by the last header row, so section rows must
				// follow a header.
				sectionGroups.add(productGroup);
			}
			
			// check if line is empty
			if(!elements[0].equals("")) {
				
				// first at all: this line is a header -- ignore it
				if(elements[0].startsWith("HERSTELLER")) {
					changeGroupType = (elements[0].equals(_currentGroupName)) ? false : true;
					_currentGroupName = elements[0];
					index_counter = 0;
					continue;
				} else if(elements[0].startsWith("GRUPPE")) {
					changeGroupType = (elements[0].equals(_currentGroupName)) ? false : true;
					_currentGroupName = elements[0];
					index_counter = 0;
					continue;
				} else {
					// index_counter rises with each numeric row, matching the position at which
					// that row was just added to sectionGroups.
					if( group.equals("HERSTELLER") && IMHelper.isNumeric(elements[0].trim())) {
						herstellerDict.put("" + Integer.parseInt(elements[0]), index_counter);
						// contains checks every slot of every block, not just this type's column;
						// a number not found gets its own block with zeros in the other three
						// slots, so it still appears when filtering.
						if (!groupCombinations.contains(Integer.parseInt(elements[0]))){
							groupCombinations.add((kombiCounter + ProductGroups.groupTypeHersteller), Integer.parseInt("".equals(elements[0]) ? "0" : elements[0]));
							groupCombinations.add((groupTypeGroup1 + kombiCounter), 0);
							groupCombinations.add((groupTypeGroup2 + kombiCounter), 0);
							groupCombinations.add((groupTypeGroup3 + kombiCounter), 0);
							kombiCounter += ProductGroups.numberOfProductGroupTypes;
						}
						index_counter += 1;
					}
					if( group.equals("GRUPPE1") && IMHelper.isNumeric(elements[0])) {
						gruppe1Dict.put("" + Integer.parseInt(elements[0]), index_counter);
						if (!groupCombinations.contains(Integer.parseInt(elements[0]))){
							groupCombinations.add((groupTypeHersteller + kombiCounter), 0);
							groupCombinations.add((kombiCounter + ProductGroups.groupTypeGroup1), Integer.parseInt("".equals(elements[0]) ? "0" : elements[0]));
							groupCombinations.add((groupTypeGroup2 + kombiCounter), 0);
							groupCombinations.add((groupTypeGroup3 + kombiCounter), 0);							
							kombiCounter += ProductGroups.numberOfProductGroupTypes;
						}
						index_counter += 1;
					}
					if( group.equals("GRUPPE2") && IMHelper.isNumeric(elements[0])) {
						gruppe2Dict.put("" + Integer.parseInt(elements[0]), index_counter);
						if (!groupCombinations.contains(Integer.parseInt(elements[0]))){
							groupCombinations.add((groupTypeHersteller + kombiCounter), 0);
							groupCombinations.add((groupTypeGroup1 + kombiCounter), 0);
							groupCombinations.add((kombiCounter + ProductGroups.groupTypeGroup2), Integer.parseInt("".equals(elements[0]) ? "0" : elements[0]));
							groupCombinations.add((groupTypeGroup3 + kombiCounter), 0);							
							kombiCounter += ProductGroups.numberOfProductGroupTypes;
						}
						index_counter += 1;
					}	
					if( group.equals("GRUPPE3") && IMHelper.isNumeric(elements[0])) {
						gruppe3Dict.put("" + Integer.parseInt(elements[0]), index_counter);
						if (!groupCombinations.contains(Integer.parseInt(elements[0]))){
							groupCombinations.add((groupTypeHersteller + kombiCounter), 0);
							groupCombinations.add((groupTypeGroup1 + kombiCounter), 0);
							groupCombinations.add((groupTypeGroup2 + kombiCounter), 0);					
							groupCombinations.add((kombiCounter + ProductGroups.groupTypeGroup3), Integer.parseInt("".equals(elements[0]) ? "0" : elements[0]));
							kombiCounter += ProductGroups.numberOfProductGroupTypes;
						}
						index_counter += 1;
					}
					
				}
			}	
		}
		
		if(productGroups != null) {
			// Publishes the size of the group3 list to IMApplication.
			IMApplication.sharedInstance().setNumberOfGroup3(productGroups[ProductGroups.groupTypeGroup3].size());
			
		}
			
		// The object starts with no picks.
		reset();
	}
	
	/**
	 * Grows _pos from 1 by recursion until the first _pos characters of the ids are no longer all
	 * equal, then keeps the first _pos - 1 characters of the first id as prefix; for "A1001",
	 * "A1002", "A2001", length 1 gives one value and length 2 gives "A1" and "A2", so the prefix
	 * is "A". Returns -1 once the prefix is set.
	 */
	public int getPosArEquals(int _pos, ArrayList<String> _ar) {
		Set<String>st = new HashSet<String>();
		int ret = 0;
		for (String _string : _ar) {
			st.add(_string.substring(0, _pos));
		}
		if( st.size() > 1) {
			_indexPrefix = _ar.get(0).substring(0, _pos-1);
			IMService.sharedInstance.setProductGroupsPrefixIndex(_indexPrefix);
			ret = -1;
		} else {
			_pos++;
			if( ret != -1) ret = getPosArEquals(_pos, _ar);
		}
		return ret;
	}
	
	/**
	 * Collects the first field of each row before the first line starting with KOMBI, skipping
	 * section headers that start with HERSTELLER or GRUPPE.
	 */
	public ArrayList<String> fetchIds(String prodgrps) {
		String [] lines = prodgrps.split("\n");
		String [] elements = null; 
		ArrayList<String> ar = new ArrayList<String>();
		for (String line : lines) {
			elements = line.split(";");
			if(elements[0].startsWith("HERSTELLER") || elements[0].startsWith("GRUPPE")) {
				continue;
			} else if (elements[0].startsWith("KOMBI")) {
				break;
			}
			ar.add(elements[0]);
		}
		return ar;
	}
	
	public void findAndSetNumberPrefix(String _s) {
		ArrayList<String>ar = fetchIds(_s);
		if(ar.size()>0) getPosArEquals(1, ar);
	}
	
	/**
	 * Maps a section header name to its group type index, or -1 for any other name.
	 */
	int productGroupFromString(String groupName) {
	
		if("HERSTELLER".equals(groupName))
			return groupTypeHersteller;
		if("GRUPPE1".equals(groupName))
			return groupTypeGroup1;
		if("GRUPPE2".equals(groupName))
			return groupTypeGroup2;
		if("GRUPPE3".equals(groupName))
			return groupTypeGroup3;
		return -1;
	}
	
	// ArrayList of groupTypes that should be refreshed after a selection was made
	public ArrayList groupsToRefresh() {
		return groupsToRefresh;
	}
	
	/**
	 * Clears the picks only; filteredGroups and groupsToRefresh keep their last values.
	 */
	public void reset() {		
		selectedGroupsInOrder = new ArrayList();
		selectedIndexes = new int[numberOfProductGroupTypes];
		for (int i = 0; i < numberOfProductGroupTypes ; i++)
			selectedIndexes[i] = ANY_GROUP;
	}
	
	// deliver the group name for a index
	public String nameForIndexInGroup(int index, int group) {
		// index is a group number, not a list position: it is looked up in the type's dictionary,
		// then rebuilt as prefix, the stored count of zeros and the position, so prefix "A",
		// position 42 and length 2 yield "A0042".
		String _ret = "";
		if(index == ANY_GROUP)
			return _ret;
		
		ArrayList a;
		ProductGroup pG = null;
		a = productGroups[group];
		if(group == groupTypeHersteller) pG = (ProductGroup) a.get(herstellerDict.get(""+index));
		if(group == groupTypeGroup1) pG = (ProductGroup) a.get(gruppe1Dict.get(""+index));
		if(group == groupTypeGroup2) pG = (ProductGroup) a.get(gruppe2Dict.get(""+index));
		if(group == groupTypeGroup3) pG = (ProductGroup) a.get(gruppe3Dict.get(""+index));
		
		
		if(pG.length != 0) {
			String s = pG.position + "";
			int l=0;
			for (l = pG.length; l > 0; l--) {
				s = "0" + s;
			}
			_ret = (pG != null) ? _indexPrefix + s : "";
		} else {
			_ret = (pG != null) ? _indexPrefix + pG.position : "";
		}
		return _ret;
	}

	// all group elements that a associated with a group 
	public ArrayList elementsForProductGroup(int group) {
		ArrayList retval;
		
		if(filteredGroups == null) {
			retval = productGroups[group];
		} else {
			retval = filteredGroups[group];
		}
		return retval;
	}
	
	// select index of group with the incoming productGroupType (group)
	public void selectIndexForGroup(int index, int group) {
		// Re-picking a type walks back from the newest pick, dropping every type picked after it;
		// ANY_GROUP drops the type itself too. With order H, G1, G2, picking G1 again keeps H and
		// G1 and resets G2 to ANY_GROUP.
		if(selectedGroupsInOrder.contains(group)) {
			ArrayList groupsToRemoveFromSelection = new ArrayList();
			for (int i = (selectedGroupsInOrder.size() - 1); i >= 0; i--) {
				int selectedGroup = (Integer) selectedGroupsInOrder.get(i);
				if(selectedGroup == group) {
					selectedIndexes[group] = index;
					if(index == ANY_GROUP) {
						groupsToRemoveFromSelection.add(group);
					}
					break;
				} else {
					groupsToRemoveFromSelection.add(selectedGroup);
				}
			}
			for (Object i : groupsToRemoveFromSelection) {
				// The cast to Integer makes this remove the value, not the element at that
				// position.
				selectedGroupsInOrder.remove((Integer)i);
				selectedIndexes[(Integer)i] = ANY_GROUP;
			}
		} else {
			// An ANY_GROUP pick for a type not yet picked changes nothing.
			if(index != ANY_GROUP) {
				selectedGroupsInOrder.add(group);
				selectedIndexes[group] = index;
			}
		}
		
		ArrayList notSelectedGroups = new ArrayList();
		int i = 0;
		for (; i < numberOfProductGroupTypes; i++) {
			notSelectedGroups.add(new Integer(i));
		}
		for (Object sg : selectedGroupsInOrder) {
			int selectedGroup = (Integer) sg;
			notSelectedGroups.remove(new Integer(selectedGroup));
		}
		
		// Types with no pick, exposed through groupsToRefresh.
		groupsToRefresh = notSelectedGroups;
		
		int[] filteringIndexes = new int[numberOfProductGroupTypes];
		
		@SuppressWarnings("unchecked")
		HashSet[] filteredSets = new HashSet[numberOfProductGroupTypes];
		for (i = 0; i < numberOfProductGroupTypes; i++) {
			filteringIndexes[i] = ANY_GROUP;
			filteredSets[i] = new HashSet();
		}
		
		// Each picked type is filtered before its own constraint is added, so its list still
		// offers the alternatives that fit earlier picks.
		for (Integer intg : (ArrayList<Integer>) selectedGroupsInOrder) {
			int selectedGroup = intg;
			filterThroughGroup(selectedGroup, filteringIndexes, filteredSets);
			filteringIndexes[selectedGroup] = selectedIndexes[selectedGroup];
		}
				
		// Unpicked types are filtered by every pick.
		for (Integer intg : (ArrayList<Integer>) notSelectedGroups) {
			int selectedGroup = intg;
			filterThroughGroup(selectedGroup, filteringIndexes, filteredSets);
		}
		
		filteredGroups = new ArrayList[numberOfProductGroupTypes];
		for (i = 0; i < numberOfProductGroupTypes; i++) {
			filteredGroups[i] = new ArrayList();
		}
				
		for (i = 0; i < numberOfProductGroupTypes; i++) {
			HashSet s = filteredSets[i];
			ArrayList productGroupsOfThisType = productGroups[i];
			ArrayList filteredGroup = filteredGroups[i];
			for (Object intg : s) {
				int groupNumber = (Integer) intg;
				// map the filtered group number to its product group via the dictionary of this group type
				if(i== groupTypeHersteller) {
					// Numbers missing from the dictionary, such as the 0 filler of open slots
					// unless 0 is a listed group, are dropped.
					if(herstellerDict.containsKey(""+groupNumber)) {
						ProductGroup pG = (ProductGroup) productGroupsOfThisType.get(herstellerDict.get(""+groupNumber));
						filteredGroup.add(pG);
					}
				}
				if(i== groupTypeGroup1) {
					if(gruppe1Dict.containsKey(""+groupNumber)) {
						ProductGroup pG = (ProductGroup) productGroupsOfThisType.get(gruppe1Dict.get(""+groupNumber));
						filteredGroup.add(pG);
					}
				}
				if(i== groupTypeGroup2) {
					if(gruppe2Dict.containsKey(""+groupNumber)) {
						ProductGroup pG = (ProductGroup) productGroupsOfThisType.get(gruppe2Dict.get(""+groupNumber));
						filteredGroup.add(pG);
					}
				}
				if(i== groupTypeGroup3) {
					if(gruppe3Dict.containsKey(""+groupNumber)) {
						ProductGroup pG = (ProductGroup) productGroupsOfThisType.get(gruppe3Dict.get(""+groupNumber));
						filteredGroup.add(pG);
					}
				}
			}
			// we sort alphabetically because the FilteredGroups are currently not sorted
			Collections.sort(filteredGroup, new IMProductGroupsComparator());
		}
	}

	
	/**
	*  this function 'filters through' the combinations of the 
	*  previously filtered steps (already selected steps in the displayed table)
	*  An exit criterion is the currently selected group, which is represented
	*  by the selectedGroup      
	*/
	void filterThroughGroup(int selectedGroup, int[] filteringIndexes, HashSet[] filteredSets) {

		// For each four-slot block matching every filter that is not ANY_GROUP, adds the block's
		// value in the selectedGroup column to that type's set; with blocks 10,1,0,0 and 10,2,0,0
		// and 20,1,0,0 and manufacturer filter 10, group1 collects 1 and 2.
		int filterH = filteringIndexes[groupTypeHersteller];
		int filterG1 = filteringIndexes[groupTypeGroup1];
		int filterG2 = filteringIndexes[groupTypeGroup2];
		int filterG3 = filteringIndexes[groupTypeGroup3];
		
		int l=groupCombinations.size();
		for (int i = 0; i < l; i += ProductGroups.numberOfProductGroupTypes) {
			if (((filterH == ANY_GROUP) || (groupCombinations.get(ProductGroups.groupTypeHersteller	+ i).intValue() == filterH))
					&& 	((filterG1 == ANY_GROUP) || (groupCombinations.get(ProductGroups.groupTypeGroup1 + i).intValue() == filterG1))
					&&	((filterG2 == ANY_GROUP) || (groupCombinations.get(ProductGroups.groupTypeGroup2 + i).intValue() == filterG2))
					&&	((filterG3 == ANY_GROUP) || (groupCombinations.get(ProductGroups.groupTypeGroup3 + i).intValue() == filterG3))){
				
				filteredSets[selectedGroup].add(groupCombinations.get(i + selectedGroup));
			}
		}
	}
}
