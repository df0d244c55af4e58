/*
 * Declares the local store for tasks, their notes and task lists. Tasks are looked up by long id,
 * task lists by int id with an optional Integer person id, and notes by task id plus note id.
 * Several methods take a TaskCalculator or TaskListCalculatorFactory, so the caller supplies the
 * calculator used when tasks and lists are updated.
 */
package net.pellania.androidclient.network.syncV2.rep;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.data.Note;
import net.pellania.androidclient.data.NotesList;
import net.pellania.androidclient.data.Task;
import net.pellania.androidclient.data.TaskInfo;
import net.pellania.androidclient.data.TaskList;
import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.helpers.TaskCalculator;
import net.pellania.common.Consumer;
import net.pellania.common.Predicate;

public interface TaskLocalStore
{
    List<TaskInfo> getTasksInfo();
    /**
     * Takes a selection predicate, an int count and a Consumer<Task> callback alongside the
     * returned list.
     */
    ArrayList<Task> getTasks(Predicate<Task> predicate, int count, Consumer<Task> onTaskProcessed);
    ArrayList<Task> getTasksForLastNoteIds();
    Task getTask(Long taskId);
    TaskList getTaskList(int taskId);
    void updateNotes(final NotesList notes, Task _task);
    /**
     * replaceNote and replaceTask each pair a temporary id with a real one. getTaskIdByTempId,
     * getNoteIdByTempId and getTempIdByTaskId are the matching lookups.
     */
    void replaceNote(final long tempId, final long noteId);
    void replaceTask(final long tempId, final long taskId);
    long getTempIdByTaskId(long taskId);

    void updateSync2TaskList(final TaskList taskList, TaskCalculator calculator, TaskListCalculatorFactory factory);
    TaskList getTaskList(int taskId, Integer personId);
    boolean applyReadEventResult(long taskId, long noteId);
    INote getTaskNoteEx(long taskId, long noteId, boolean fromServer);
    void updateTaskList(final TaskList taskList, TaskListCalculatorFactory factory);
    List<INote> getTaskComments(Task task);
    void addNoteToCache(Note note);
    void addTaskWithNotesFromSync2(Task task, NotesList notes, TaskCalculator calculator);
    void addTaskHeader(Task task);
    long getTaskIdByTempId(long tempId);
    long getNoteIdByTempId(long tempId);
    boolean setTaskRead(long taskId, TaskCalculator calculator);
    void removeInaccessibleTasksFromPushNotesList(List<Long> taskIds);
    void removeTasks(List<Long> taskIds);
    Task getTaskImpl(long taskId);
}
